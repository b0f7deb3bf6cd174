/*
 * Int constants for view and menu item ids, used with findViewById or compared with a menu item's
 * id. The Launch test finds a drawer row's icon through LutMenuIcon. The values form one run with
 * a step of one, from 2131230720 to 2131230743, ordered by name with capitals first.
 */
package com.minenia.utlib.android;

/**
 * View and menu item ids of the library, pinned in res/values/public.xml.
 */
public final class ViewIds {
    public static final int LutBdgNew = 2131230720;
    public static final int LutBdgUp = 2131230721;
    public static final int LutInstalled = 2131230722;
    public static final int LutMenuIcon = 2131230723;
    public static final int LutMenuSub = 2131230724;
    public static final int LutMenuTitle = 2131230725;
    public static final int LutMsgBox = 2131230726;
    public static final int LutMsgText = 2131230727;
    public static final int LutNoInstall = 2131230728;
    public static final int action_app_list_reload = 2131230729;
    public static final int btnRotateSave = 2131230730;
    public static final int ibtCrop = 2131230731;
    public static final int ibtDelete = 2131230732;
    public static final int ibtRotate = 2131230733;
    public static final int ibtRotateLeft = 2131230734;
    public static final int ibtRotateRight = 2131230735;
    public static final int ibtShare = 2131230736;
    public static final int ibtSpecial = 2131230737;
    public static final int imgLink = 2131230738;
    public static final int imgPreView = 2131230739;
    public static final int loRotate = 2131230740;
    public static final int menuQuit = 2131230741;
    /**
     * txtHeight sorts before txtWidth and keeps the run ascending. Any new id has to match its
     * resource table entry, so it cannot simply take the next free number.
     */
    public static final int txtHeight = 2131230742;
    public static final int txtWidth = 2131230743;
}
