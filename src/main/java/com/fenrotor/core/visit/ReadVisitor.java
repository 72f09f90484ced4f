package com.fenrotor.core.visit;

/**
 * 读取任务的结果视图：getModelRef().model 为读到的模型
 *
 * @param <A> 读取的key的类型
 * @param <B> 模型类型
 */
public class ReadVisitor<A, B> {

    /**
     * Holds the model so a listener can read it through getModelRef().model.
     */
    public static class ModelRef<B> {
        public B model;
    }

    private final ModelRef<B> modelRef = new ModelRef<B>();

    public ReadVisitor(B model) {
        modelRef.model = model;
    }

    public ModelRef<B> getModelRef() {
        return modelRef;
    }
}
