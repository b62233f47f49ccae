package com.belravel.nativemedia;

/**
 * Wrapper class for application resources.
 */
public final class R {
    private R() {
        //Hide default public constructor
    }

    public static final class drawable {
        private drawable() {
            //Hide default public constructor
        }

        public static final int ycxrm_ic_launcher = 2131236558;
    }

    public static final class string {
        private string() {
            //Hide default public constructor
        }

        public static final int app_name = 2131886750;
    }

    public static final class style {
        private style() {
            //Hide default public constructor
        }

        public static final int AppBaseTheme = 2131951626;
        public static final int AppTheme = 2131951627;
    }
}
