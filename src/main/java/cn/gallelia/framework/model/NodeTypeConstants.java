/*
 * Integer codes for node kinds, returned by NodeValue.getType, as NodeKnowledgeList does with
 * KNOWLEGDE.
 */
package cn.gallelia.framework.model;

public class NodeTypeConstants {

    public static final int VIDEO = 1;

    public static final int MAINBODY = 2;

    /**
     * The MAINBODY_ values reuse numbers that the top-level codes also use. For example,
     * MAINBODY_SEQ_TITLE and TITLE are both 3, so a value alone does not tell which group it
     * belongs to.
     */
    public static final int MAINBODY_NOBUBBLE = 1;

    public static final int MAINBODY_SEQ = 2;

    public static final int MAINBODY_SEQ_TITLE = 3;

    public static final int MAINBODY_SEQ_TITLE_SUBTITLE = 4;

    public static final int MAINBODY_RUFFLE = 5;

    public static final int TITLE = 3;

    public static final int PRIMARY_AUDIO = 60;

    public static final int PRIMARY_ONEKEY_AUDIO = 61;

    public final static int LINK = 4;

    public static final int IMAGE = 5;

    public static final int AUDIO = 6;

    public static final int KNOWLEGDE = 7;

}
