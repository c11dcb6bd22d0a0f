/*
 * Callback contract for ULAdvTimeOut; it runs on the main looper once a load's timeout expires
 * before the task is destroyed.
 */
package cn.norrovia.base.adv;

/**
 * Called by ULAdvTimeOut when a load took longer than its timeout.
 */
public interface ULAdvITimeOut {
    void onAdTimeOut();
}
