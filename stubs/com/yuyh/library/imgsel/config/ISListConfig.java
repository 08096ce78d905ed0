// Stand-in for ImageSelector (com.yuyh.library.imgsel): only the members this app calls.
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

/** Settings of ISListActivity, passed to it under the Intent extra "config". */
public class ISListConfig implements Serializable {
    public int maxNum = 9;
    public int statusBarColor = -1;

    public static class Builder {
        private final ISListConfig config = new ISListConfig();

        /** Every caller asks for a multiple choice, without the last one remembered: the picker gives just that. */
        public Builder multiSelect(boolean multiSelect) {
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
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
