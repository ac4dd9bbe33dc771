package com.artifex.mupdf;

/**
 * Library R of the viewer screens: the ids of the app R (seltetix.inforcenter.smartpdm.R) that
 * the classes importing com.artifex.mupdf.R use. Kept by hand, like ht.svbase.R.
 */
public final class R {
    public static final class drawable {
        public static final int comment_tree_ec=0x7f020081;
        public static final int comment_tree_ex=0x7f020082;
        public static final int ic_launcher=0x7f0200ac;
    }
    public static final class id {
        public static final int arrowcomment=0x7f0a00c6;
        public static final int clearcomment=0x7f0a00cc;
        public static final int comment_tree=0x7f0a0070;
        public static final int commentmenu=0x7f0a00b6;
        public static final int content=0x7f0a00b7;
        public static final int count_index=0x7f0a00c1;
        public static final int edittext=0x7f0a0090;
        public static final int ellipsebutton=0x7f0a00c5;
        public static final int id_treenode_icon=0x7f0a0071;
        public static final int id_treenode_label=0x7f0a0072;
        public static final int imageviewback=0x7f0a00c3;
        public static final int imageViewComment=0x7f0a00d0;
        public static final int imageViewSlidingMenu=0x7f0a00ce;
        public static final int indexmenu=0x7f0a00b5;
        public static final int indexmenu_comment=0x7f0a00a1;
        public static final int indexmenu_count=0x7f0a00a0;
        public static final int indexmenu_listview=0x7f0a009f;
        public static final int linecomment=0x7f0a00c7;
        public static final int mupdf=0x7f0a00b9;
        public static final int notecomment=0x7f0a00ca;
        public static final int polylinecomment=0x7f0a00c8;
        public static final int rectanglebutton=0x7f0a00c4;
        public static final int savecomment=0x7f0a00cb;
        public static final int silidingmenu=0x7f0a00b8;
        public static final int slidinglinearlayout=0x7f0a00b4;
        public static final int textboxcomment=0x7f0a00c9;
        public static final int textViewTitle_mu=0x7f0a00cf;
    }
    public static final class layout {
        public static final int comment_fragment=0x7f03000e;
        public static final int comment_tree_list_item=0x7f03000f;
        public static final int ctextinput_edittext=0x7f030018;
        public static final int index_fragment=0x7f03001e;
        public static final int index_menu_item=0x7f03001f;
        public static final int mupdf_main=0x7f030029;
        public static final int popupwindow_bottom=0x7f03002e;
        public static final int popupwindow_comment=0x7f03002f;
        public static final int popupwindow_menu=0x7f030030;
    }
    public static final class string {
        public static final int arrow_string=0x7f070018;
        public static final int comment_save_fail=0x7f070010;
        public static final int comment_save_ok=0x7f070011;
        public static final int comment_save_result=0x7f07000e;
        public static final int comment_save_success=0x7f07000f;
        public static final int ellipse_string=0x7f07001b;
        public static final int line_string=0x7f070019;
        public static final int note_string=0x7f07001e;
        public static final int polyline_string=0x7f07001c;
        public static final int save_comment=0x7f070016;
        public static final int savetitle=0x7f070015;
        public static final int textbox_string=0x7f07001d;
    }
}
