/*
 * Holds one character and its pinyin, plus two x/y pairs (for the pinyin and for the character)
 * that callers set and read. The four coordinates stay 0 until a setter runs, and toString prints
 * all six fields.
 */
package org.vv.vo;

public class PYWord {
    String py;
    String zh;
    int pyX;
    int pyY;
    int zhX;
    int zhY;

    public String getZh() {
        return zh;
    }

    public int getPyX() {
        return pyX;
    }

    public void setPyX(int pyX) {
        this.pyX = pyX;
    }

    public int getPyY() {
        return pyY;
    }

    public void setPyY(int pyY) {
        this.pyY = pyY;
    }

    public int getZhX() {
        return zhX;
    }

    public void setZhX(int zhX) {
        this.zhX = zhX;
    }

    public int getZhY() {
        return zhY;
    }

    public void setZhY(int zhY) {
        this.zhY = zhY;
    }

    /**
     * Returns the same field as getZh, so the two getters always agree.
     */
    public String getWord() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    /**
     * The character comes first and the pinyin second, the reverse of the field order.
     */
    public PYWord(String charter, String py){
        this.py = py;
        this.zh = charter;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    @Override
    public String toString() {
        return "PYWord{" +
                "py='" + py + '\'' +
                ", zh='" + zh + '\'' +
                ", pyX=" + pyX +
                ", pyY=" + pyY +
                ", zhX=" + zhX +
                ", zhY=" + zhY +
                '}';
    }
}
