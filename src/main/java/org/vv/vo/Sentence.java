/*
 * Immutable value: both fields are final, set only by the constructor, and there are no setters.
 */
package org.vv.vo;

/**
 * One sentence of res/raw/py: its index in file order and its "字(zì)" text.
 */
public class Sentence {
    private final int id;
    private final String content;

    public Sentence(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
