package ru.noties.markwon.ext.strikethrough;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int markwon_drawables_scheduler = 2131296414;
    }
}
