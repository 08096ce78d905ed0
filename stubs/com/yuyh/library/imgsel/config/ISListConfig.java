// Stand-in for ImageSelector (com.yuyh.library.imgsel): only the members this app calls.
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

/** Settings of ISListActivity, passed to it under the Intent extra "config". */
public class ISListConfig implements Serializable {
    public boolean multiSelect = true;
    /** Whether the picker starts with the images chosen last time. */
    public boolean rememberSelected = true;
    public int maxNum = 9;
    public int statusBarColor = -1;

    public static class Builder {
        private final ISListConfig config = new ISListConfig();

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            config.statusBarColor = statusBarColor;
            return this;
        }

        public ISListConfig build() {
            return config;
        }
    }
}
