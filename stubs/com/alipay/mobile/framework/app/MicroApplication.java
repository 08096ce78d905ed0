// Stand-in for mPaaS framework MicroApplication: a running micro app (here only the launcher).
package com.alipay.mobile.framework.app;

public class MicroApplication {
}
