// Stand-in for the channel SDK's init result (the channel SDK is not part of this project).
package com.yinhu.sdk;

public class InitResult {
}
