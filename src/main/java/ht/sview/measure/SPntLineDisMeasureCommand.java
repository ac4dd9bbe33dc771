/*
 * Point-to-line distance command; its behaviour is wholly inherited.
 */
package ht.sview.measure;

import ht.svbase.views.SView;

/**
 * 点到线距离命令类
 *
 */
public class SPntLineDisMeasureCommand extends SMeasureCommand {

    public SPntLineDisMeasureCommand(SView sView) {
        super(sView);
    }
}
