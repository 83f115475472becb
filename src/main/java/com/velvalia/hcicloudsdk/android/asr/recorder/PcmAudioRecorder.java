/*
 * Records mono microphone PCM through Android's AudioRecord and zeroes the opening bytes read
 * after recording starts. initRecorder must run first: it maps a format name to a sample rate and
 * encoding, computes the 10 ms frame size and builds the AudioRecord that startRecorder, read,
 * stopRecorder and releaseRecorder then drive. startRecorder raises the recording flag, and read
 * keeps overwriting data with silence until padCount reaches five frames, then clears the flag.
 */
package com.velvalia.hcicloudsdk.android.asr.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;
import com.velvalia.hcicloudsdk.recorder.AudioRecorderInterface;

/**
 * 音频录制
 */
final class PcmAudioRecorder implements AudioRecorderInterface
{
  private static String TAG = PcmAudioRecorder.class.getSimpleName();

  private AudioRecord audioRecord = null;

  private int sampleRate;

  private int audioEncoding;

  /**
   * Bytes in 10 ms of mono audio at 2 bytes per sample, set by initRecorder; for example 16000 Hz
   * gives (16000 / 100) << 1 = 320.
   */
  private int frameSize;

  /**
   * True while the initial silence padding is still being applied; set by startRecorder and
   * cleared by read.
   */
  private boolean recording = false;

  /**
   * Bytes already zeroed, kept across reads so the padding can span several calls; it stops at
   * frameSize * 5.
   */
  private int padCount = 0;

  public PcmAudioRecorder()
  {
  }

  @Override
  public final void startRecorder()
  {
    // audioRecord is only created by initRecorder, so that call has to come first.
    audioRecord.startRecording();

    // 设置开始录音标志
    recording = true;
  }

  @Override
  public final void stopRecorder()
  {
    audioRecord.stop();
  }

  @Override
  public final void releaseRecorder()
  {
    CloudLog.i(TAG, "开始释放录音机");
    audioRecord.release();
  }

  @Override
  public final int read(byte[] buffer, int offset, int length)
  {
    // The padding below overwrites what was read, but the count from AudioRecord is returned
    // unchanged.
    int readCount = audioRecord.read(buffer, offset, length);

    // 录音开始后，将最初5帧的数据置为静音
    if (recording)
    {
      if (padCount >= frameSize * 5)
      {
        recording = false;
      } else
      {
        byte[] pad = new byte[frameSize * 5];
        // Example with frameSize 320, so the limit is 1600: a 1024-byte read zeroes 1024 bytes and
        // padCount becomes 1024; the next read zeroes the remaining 576 and sets padCount to 1600;
        // the read after that clears the flag.
        if (length >= frameSize * 5 - padCount)
        {
          System.arraycopy(pad, 0, buffer, 0, frameSize * 5 - padCount);
          padCount = frameSize * 5;
        } else
        {
          System.arraycopy(pad, 0, buffer, 0, length);
          padCount += length;
        }
      }

    }

    return readCount;
  }

  @Override
  public final int initRecorder(String format)
  {
    int bufferSizeInBytes = -1;
    // Names are matched ignoring case, so "PCM16K16BIT" also selects 16000 Hz with 16-bit
    // encoding; an unmatched name leaves the previous sampleRate and audioEncoding in place.
    if ("pcm8k8bit".equalsIgnoreCase(format))
    {
      sampleRate = 8000;
      audioEncoding = AudioFormat.ENCODING_PCM_8BIT;

    } else if ("pcm8k16bit".equalsIgnoreCase(format))
    {
      sampleRate = 8000;
      audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    } else if ("pcm16k8bit".equalsIgnoreCase(format))
    {
      sampleRate = 16000;
      audioEncoding = AudioFormat.ENCODING_PCM_8BIT;

    } else if ("pcm16k16bit".equalsIgnoreCase(format))
    {
      sampleRate = 16000;
      audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    } else if ("pcm11k8bit".equalsIgnoreCase(format))
    {
      sampleRate = 11000;
      audioEncoding = AudioFormat.ENCODING_PCM_8BIT;

    } else if ("pcm11k16bit".equalsIgnoreCase(format))
    {
      sampleRate = 11000;
      audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    }

    // 10毫秒数据按每个采样2字节计算的字节数
    frameSize = ( sampleRate / 100 ) << 1;

    bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, audioEncoding);

    // Either error code from getMinBufferSize means no recorder is built and -1 is returned.
    if (AudioRecord.ERROR == bufferSizeInBytes || AudioRecord.ERROR_BAD_VALUE == bufferSizeInBytes)
    {
      return -1;
    }

    try
    {
      audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
          audioEncoding, bufferSizeInBytes);
    } catch (IllegalArgumentException iae)
    {
      iae.printStackTrace();
      audioRecord = null;
      bufferSizeInBytes = -1;
    }

    if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED)
    {
      return -1;
    }
    // The minimum buffer size used to build the recorder is the success result; -1 signals
    // failure.
    return bufferSizeInBytes;
  }
}
