package com.miretor.wings;

public final class R {

    private R() {}

    public static final class anim {

        private anim() {}
    }

    public static final class array {

        private array() {}
    }

    public static final class attr {

        private attr() {}
    }

    public static final class bool {

        private bool() {}
    }

    public static final class color {

        private color() {}
    }

    public static final class dimen {

        private dimen() {}
    }

    public static final class drawable {

        private drawable() {}
    }

    public static final class font {

        private font() {}
    }

    public static final class id {

        private id() {}
    }

    public static final class layout {

        private layout() {}
    }

    public static final class menu {

        private menu() {}
    }

    public static final class mipmap {

        private mipmap() {}
    }

    public static final class raw {

        private raw() {}
    }

    public static final class string {

        private string() {}
    }

    public static final class style {

        private style() {}
    }

    public static final class styleable {

        public static final int[] LowSingleAttr = {2130968648};

        public static final int[] TwoAttrs = {2130969572, 2130969573};

        public static final int[] FourAttrs = {2130968803, 2130968804, 2130968805, 2130968806};

        public static final int[] HighSingleAttr = {2130968968};

        public static final int[] FrameworkPlusFiveAttrs = {16842948, 2130969018, 2130969019, 2130969020, 2130969021,
                2130969363};

        public static final int[] FrameworkPlusManyAttrs = {16842766, 2130968658, 2130968659, 2130968695, 2130969022,
                2130969038, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094,
                2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102,
                2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969190,
                2130969202, 2130969465, 2130969716, 2130969745, 2130969770, 2130969778, 2130969787, 2130970065};

        public static final int[] ConsecutiveAttrs = {2130969502, 2130969503, 2130969504, 2130969505, 2130969506,
                2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514,
                2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969522,
                2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530,
                2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538,
                2130969539, 2130969540};

        public static final int[] TwentyAttrs = {2130968676, 2130968909, 2130968910, 2130969695, 2130969696,
                2130969697, 2130969698, 2130969699, 2130969727, 2130969728, 2130969729, 2130969766, 2130969767,
                2130969896, 2130969941, 2130969978, 2130969981, 2130969982, 2130969983, 2130969989};

        public static final int[] TwoFrameworkPlusNineAttrs = {16842804, 16842927, 2130970046, 2130970047,
                2130970048, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053, 2130970054};

        private styleable() {}
    }

    public static final class xml {

        private xml() {}
    }
}
