package ru.noties.markwon.ext.tables;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int markwon_drawables_scheduler = 2131296414;
        public static final int markwon_tables_scheduler = 2131296415;
    }
}
