/*
 * Runnable that keeps the enclosing module, a Resource and a callback handler in final fields. Its
 * run step reads two fields of this object through Application$Application by numeric id and
 * passes the second as the only argument of a reflective call on the first.
 */
package module.MediaPool.impl;

import actv8.me.tvwalletsdk.Application$Application;

import module.MediaPool.MediaPoolInterface;

class MediaPoolModule$1 implements Runnable {
    final MediaPoolModule outer;
    final Resource res;
    final MediaPoolInterface.MediaPoolCallbackInterface callbackHandler;

    /**
     * The three references are stored once here; every later use in run goes through reflective
     * field lookups, not direct reads.
     */
    MediaPoolModule$1(MediaPoolModule mediaPoolModule, MediaPoolInterface.MediaPoolCallbackInterface mediaPoolCallbackInterface, Resource resource) {
        this.outer = mediaPoolModule;
        this.callbackHandler = mediaPoolCallbackInterface;
        this.res = resource;
    }

    @Override
    public void run() {
        Application$Application.invokeVirtual(Application$Application.getField(Application$Application.loadClass(Resource.decrypt("")), this, 375847053), 1694181628, new Object[]{Application$Application.getField(Application$Application.loadClass(Resource.decrypt("")), this, 1930943253)});
    }
}
