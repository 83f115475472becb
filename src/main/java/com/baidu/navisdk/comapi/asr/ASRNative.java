/*
 * Wraps a native speech recognizer. init checks that each model and resource file exists under the
 * SD card navi folder and that the GetDate values pass a threshold, then loads the files in a
 * fixed order. Decode, VADDetect, the VAD and sentence getters, Reset and Free then act on decoder
 * instance 0. The static provinceId and cityId record which region init last ran for, and Free
 * clears them so the next init reloads. init, Free and SetCurrNetTreeID are synchronized on the
 * class; the per-frame calls are not.
 */
package com.baidu.navisdk.comapi.asr;

import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.Utils;

public class ASRNative {
    private static final CommonLog log = CommonLog.getLog(ASRNative.class);

    /**
     * Shared files sit under ROOT_PATH + "/navi/0", e.g. ROOT_PATH + "/navi/0/f_5.asr". Region
     * files sit under ROOT_PATH + "/navi/<provinceId>", so for province 3 the slot file is
     * ROOT_PATH + "/navi/3/3.c_b".
     */
    private static final String ROOT_PATH = SysOSAPI.GetSDCardPath();
    private static final String PATH_LIB_PREFIX = ROOT_PATH + "/navi/" + "0";
    private static final String PATH_RES_PREFIX = ROOT_PATH + "/navi";
    private static final String PATH_DICT = "f_5.asr";
    private static final String PATH_LM = "c_a";
    private static final String PATH_SLOT = "c_b";
    private static final String PATH_SLOT_LINK = "c_c";
    private static final String PATH_MMF = "f_3.asr";
    private static final String PATH_GRAM_SYN = "f_1.asr";
    private static final String PATH_GBG_SYN = "f_2.asr";
    private static final String PATH_HMM_MAP = "f_4.asr";
    private static final String PATH_USER = "f_6.txt";
    /**
     * Both hold -1 until init runs and again after Free, so an init call with real ids never takes
     * the early return in that state.
     */
    public static int provinceId = -1;
    public static int cityId = -1;

    /**
     * Passes the audio buffer and the result array straight to decoder instance 0 and returns the
     * native result unchanged; the meaning of i, j and flag lies with the native call.
     */
    public static int Decode(short[] data, int i, byte[][] results,
            int j, boolean flag) {
        int instanceID = 0;
        int k = asrNativeJni.Decode(instanceID, data, i, results, j, flag);
        return k;
    }

    public synchronized static int Free() {
        log.debug("Free:TID=" + Thread.currentThread().getId());
        provinceId = -1;
        cityId = -1;
        int j = asrNativeJni.Free();
        return j;
    }

    public static String GetImmeSentence() {
        int instanceID = 0;
        String s = asrNativeJni.GetImmeSentence(instanceID);
        return s;
    }

    public static int GetVadEd() {
        int instanceID = 0;
        int j = asrNativeJni.GetVadEd(instanceID);
        return j;
    }

    public static int GetVadSt() {
        int instanceID = 0;
        int j = asrNativeJni.GetVadSt(instanceID);
        return j;
    }

    /**
     * Resets the decoder first, then the VAD, and returns only the VAD reset result.
     */
    public static int Reset() {
        log.debug("Reset:TID=" + Thread.currentThread().getId());
        int instanceID = 0;
        asrNativeJni.ResetDecoder(instanceID);
        int i = asrNativeJni.ResetVAD(instanceID);
        return i;
    }

    public static synchronized int SetCurrNetTreeID(int i) {
        int instanceID = 0;
        int j = asrNativeJni.SetCurrNetTreeID(instanceID, i);
        return j;
    }

    public static int VADDetect(short[] data, int length, boolean flag) {
        int i = 0;
        return asrNativeJni.VADDetect(i, data, length, flag);
    }

    /**
     * Returns true when the given region is already recorded or when every check and native load
     * below succeeds. It returns false at the first failing step, and every later step is skipped.
     */
    public synchronized static boolean init(int provinceId, int cityId) {
        boolean flag = true;

        log.debug("Init:TID=" + Thread.currentThread().getId());
        // The early return compares only with the stored pair, so a second call with the same ids
        // skips the file checks and the native loads.
        if (ASRNative.provinceId == provinceId
                && ASRNative.cityId == cityId) {
            return flag;
        }

        // The pair is stored before any check runs, so it stays set even when a later step sets
        // flag to false.
        ASRNative.provinceId = provinceId;
        ASRNative.cityId = cityId;

        String dictPath = PATH_LIB_PREFIX + "/" + PATH_DICT;
        asrNativeJni.SetLogLevel(0);

        // Each nested branch checks one file and stops at the first missing one: the f_5
        // dictionary, the user file, f_3, f_4, then the three province files.
        if (!Utils.isFileExist(dictPath)) {
            flag = false;
        } else {
            String userPath = PATH_LIB_PREFIX + "/" + PATH_USER;
            if (!Utils.isFileExist(userPath)) {
                flag = false;
            } else {
                String mmfPath = PATH_LIB_PREFIX + "/" + PATH_MMF;
                if (!Utils.isFileExist(mmfPath)) {
                    flag = false;
                } else {
                    String hmmMapPath = PATH_LIB_PREFIX + "/" + PATH_HMM_MAP;
                    if (!Utils.isFileExist(hmmMapPath)) {
                        flag = false;
                    } else {
                        String slotPath = PATH_RES_PREFIX + "/" + ASRNative.provinceId
                                + "/" + ASRNative.provinceId + "." + PATH_SLOT;
                        if (!Utils.isFileExist(slotPath)) {
                            flag = false;
                        } else {
                        	String slotLinkPath = PATH_RES_PREFIX + "/" + ASRNative.provinceId
                                    + "/" + ASRNative.provinceId + "." + PATH_SLOT_LINK;
                            if (!Utils.isFileExist(slotLinkPath)) {
                                flag = false;
                            } else {
                            	String lmPath = PATH_RES_PREFIX + "/" + ASRNative.provinceId
                                        + "/" + ASRNative.provinceId + "." + PATH_LM;
                                if (!Utils.isFileExist(lmPath)) {
                                    flag = false;
                                } else {
                                    String gramSynPath = PATH_LIB_PREFIX + "/" + PATH_GRAM_SYN;
                                    String gbgSynPath = PATH_LIB_PREFIX + "/" + PATH_GBG_SYN;
                                    // Each GetDate result for these five files must be at least
                                    // 20131101. Any smaller value fails init before any native
                                    // load runs.
                                    if (asrNativeJni.GetDate(gramSynPath) < 20131101
                                            || asrNativeJni.GetDate(mmfPath) < 20131101
                                            || asrNativeJni.GetDate(hmmMapPath) < 20131101
                                            || asrNativeJni.GetDate(slotPath) < 20131101
                                            || asrNativeJni.GetDate(slotLinkPath) < 20131101) {
                                        flag = false;
                                    } else {
                                        // Native load order: Initial with the four shared files
                                        // must return 0. LoadRes then loads the three province
                                        // files, and its return value is not checked. BuildNet on
                                        // the grammar file must then return 0, and only after that
                                        // is decoder 0 set up.
                                        int l = asrNativeJni.Initial(dictPath, userPath, mmfPath,
                                                hmmMapPath);
                                        if (l != 0) {
                                            flag = false;
                                        } else {
                                            asrNativeJni.LoadRes(lmPath, slotPath, slotLinkPath);
                                            l = asrNativeJni.BuildNet(gramSynPath);
                                            if (l != 0) {
                                                flag = false;
                                            } else {
                                                l = 0;
                                                asrNativeJni.InitialDecoder(l, 0, 2000,
                                                        15000D);
                                                log.debug("Init:TID="
                                                        + Thread.currentThread()
                                                                .getId() + " finish");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        return flag;
    }

}
