package com.fenrotor.core.visit;

/**
 * MVC的models应该是用户需求和需求实现的纽带 每个model中的方法都是最基本的操作单元，不能再分了，调用其中的任何一个方法都能实现某一最基本的请求，
 * ●实现最基本的不可再分割的请求接口
 */

public interface VisitStrategy {


    /**
     * 开启访问者
     * 
     * @param iVisitor
     */

    public VisitResult startVisitor(Visitor iVisitor);

    /**
     * 查询任务是否已经存在
     */
    public boolean isExists(Object tag);

    /**
     * 立即停止任务
     * 
     * @param tag
     */
    public void stopVisitor(Object tag);

    /**
     * 清空任务
     */
    public void clear();

    /**
     * 销毁
     */
    public void destroy();

    /** 是否已被销毁 */
    public boolean isDestroy();
}
