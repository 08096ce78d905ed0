// Stand-in for mPaaS logging Behavor: one behaviour log entry.
package com.alipay.mobile.common.logging.api.behavor;

import java.util.Map;

public class Behavor {
    private String param1, param2, behaviourPro, seedID;
    private Map<String, String> extParam;

    public void setParam1(String v) { param1 = v; }
    public void setParam2(String v) { param2 = v; }
    public void setBehaviourPro(String v) { behaviourPro = v; }
    public void setSeedID(String v) { seedID = v; }
    public void setExtParam(Map<String, String> v) { extParam = v; }

    @Override
    public String toString() {
        return seedID + " " + behaviourPro + " " + param1 + " " + param2 + " " + extParam;
    }
}
