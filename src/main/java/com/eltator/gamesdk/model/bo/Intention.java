/*
 * Chainable holder: of() gives a fresh instance and each setter returns it, so callers can write
 * Intention.of().setObj(p).setExt(c).
 */
package com.eltator.gamesdk.model.bo;

/**
 * 交给生命周期回调的一次事件：对象（如支付参数）和附加说明（如支付渠道）。
 */
public class Intention {
    private Object obj;
    private String ext;

    public static Intention of() {
        return new Intention();
    }

    public Intention setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public Intention setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public Object getObj() {
        return obj;
    }

    public String getExt() {
        return ext;
    }
}
