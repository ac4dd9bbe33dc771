/*
 * Defines what a document viewer host must provide: the open document's name and type, paging by
 * index or position, its ImageViewWnd, and handling of comment items.
 */
package com.artifex.mupdf;

import seltetix.inforCenter.mobile.endorseManager.CommentItem;
import seltetix.inforCenter.mobile.endorseManager.ImageViewWnd;

/**
 * 当前文档和翻页的接口
 *
 */
public interface CurrentIndexInterface {
    /**
     * 获得文档名称
     */
    String getFileName();

    /**
     * 获取文档类型
     */
    String getType();

    /**
     * 翻页
     */
    void changeIndex(int index);

    /**
     * 跳转至该页
     */
    void gotoPage(int position);

    ImageViewWnd getIvw();

    void deleteComment(CommentItem item);

    void setCommentItemSelect(CommentItem item);

    void updateCommentIndex();
}
