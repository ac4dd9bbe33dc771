/*
 * Radius command; behaviour and MEASURE_NONE type come from SMeasureCommand.
 */
package ht.sview.measure;

import ht.svbase.views.SView;

/**
 * 半径命令类
 *
 */
public class SRadiusMeasureCommand extends SMeasureCommand {
    public SRadiusMeasureCommand(SView sView) {
        super(sView);
    }
}
