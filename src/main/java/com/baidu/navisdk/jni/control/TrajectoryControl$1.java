/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baidu.navisdk.jni.control;

class TrajectoryControl$1 {
}
