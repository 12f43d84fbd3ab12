package ru.noties.markwon.ext.latex;

public final class R {
    private R() {
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int JLatexMathView_jlmv_alignHorizontal = 0;
        public static final int JLatexMathView_jlmv_alignVertical = 1;
        public static final int JLatexMathView_jlmv_background = 2;
        public static final int JLatexMathView_jlmv_latex = 3;
        public static final int JLatexMathView_jlmv_textColor = 4;
        public static final int JLatexMathView_jlmv_textSize = 5;

        public static final int[] JLatexMathView = {
                2130903318, 2130903319, 2130903320, 2130903321, 2130903322, 2130903323
        };
    }

    public static final class id {
        private id() {
        }

        public static final int center = 2131296332;
        public static final int end = 2131296360;
        public static final int markwon_drawables_scheduler = 2131296414;
        public static final int start = 2131296490;
    }

    public static final class attr {
        private attr() {
        }

        public static final int jlmv_alignHorizontal = 2130903318;
        public static final int jlmv_alignVertical = 2130903319;
        public static final int jlmv_background = 2130903320;
        public static final int jlmv_latex = 2130903321;
        public static final int jlmv_textColor = 2130903322;
        public static final int jlmv_textSize = 2130903323;
    }
}
