/*
 * Maps numeric step ids to initialization step objects and publishes two id lists, a main one and
 * an extra one, that group those ids. Each call to createStep builds a new step object, and
 * nothing is cached. An id with no case throws a RuntimeException instead of returning null.
 */
package com.jalnovik.app.initialize;

import com.jalnovik.app.initialize.inititem.EnviStep;
import com.jalnovik.app.initialize.inititem.Globalinit;
import com.jalnovik.app.initialize.inititem.InitEventCenter;
import com.jalnovik.app.initialize.inititem.InitExt;
import com.jalnovik.app.initialize.inititem.InitQzone;
import com.jalnovik.app.initialize.inititem.LoadExtraLib;
import com.jalnovik.app.initialize.inititem.LoadPatch;
import com.jalnovik.app.initialize.inititem.ResizeLinearAlloc;

import dalvik.system.Zygote;

/**
 * Step创建的容器
 */

public class FundamentalStepManager {

    /**
     * The array order is the order in which a caller looping over it creates steps. Every id here,
     * like every id in extraStepIds, has a case in createStep.
     */
    public static int[] mainStepIds = {105, 13, 103, 102};

    public static int[] extraStepIds = {100, 104, 11, 10};

    public FundamentalStepManager() {
        Zygote.class.getName();
    }

    public static IStep createStep(int id) {
        IStep step;
        switch (id) {
            case 100:
                step = new InitEventCenter();
                break;
            case 102:
                step = new InitExt();
                break;
            case 11:
                step = new EnviStep();
                break;
            case 13:
                step = new LoadExtraLib();
                break;
            case 103:
                step = new InitQzone();
                break;
            case 104:
                step = new LoadPatch();
                break;
            case 105:
                step = new ResizeLinearAlloc();
                break;
            case 10:
                step = new Globalinit();
                break;
            // Any id outside the eight cases, for example 12, ends here with the id in the
            // message. Adding an id to a list therefore also needs a case above.
            default:
                throw new RuntimeException("Fundamental 没有找到初始化的类 stepId：" + id);
        }
        return step;
    }

}
