/*
 * Stand-in for the location SDK: the lifecycle marker its parts implement.
 */
package com.baidu.location;

interface Lifecycle {
}
