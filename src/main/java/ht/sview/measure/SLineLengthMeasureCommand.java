/*
 * Line length command; behaviour and MEASURE_NONE type come from SMeasureCommand.
 */
package ht.sview.measure;

import ht.svbase.views.SView;

/**
 * 线长度测量命令类
 */
public class SLineLengthMeasureCommand extends SMeasureCommand {
    public SLineLengthMeasureCommand(SView sView) {
        super(sView);
    }
}
