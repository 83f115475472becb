package com.baidu.navisdk.comapi.base;

/**
 * Base of the SDK's logic controllers (subjects that their screens observe).
 */
public class BNLogicController extends BNSubject {
}
