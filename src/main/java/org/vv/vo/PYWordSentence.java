/*
 * Holds one sentence as a mutable list of PYWord items that starts empty and is returned without
 * copying.
 */
package org.vv.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 句子
 */
public class PYWordSentence {

    public List<PYWord> getList() {
        return list;
    }

    public void setList(List<PYWord> list) {
        this.list = list;
    }

    List<PYWord> list = new ArrayList<>();

}
