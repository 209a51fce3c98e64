/*
 * Base for SDK-backed interactors that act as their own callback. execute(param) submits with this
 * object as the callback, and each final Callback method forwards to an overridable hook with the
 * parent, but only while the weakly held parent is still reachable. Constructors default to the
 * quick-task executor and always deliver through the module's main-thread executor.
 */
package com.m800.uikit.interactor;

import com.m800.sdk.M800SDK;
import com.m800.uikit.module.M800SDKModule;
import com.m800.uikit.module.ModuleManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class M800UIKitInteractor<Parent, Param, Progress, Result> extends Interactor<Param, Progress, Result> implements Interactor.Callback<Param, Progress, Result> {

    /**
     * Held weakly so a pending task does not keep the parent alive; once the parent is collected,
     * the hooks stop firing.
     */
    private WeakReference parentRef;
    protected ModuleManager mModuleManager;

    public M800UIKitInteractor(ModuleManager moduleManager) {
        this(moduleManager, moduleManager.getExecutorModule().getQuickTaskExecutor());
    }

    public M800UIKitInteractor(ModuleManager moduleManager, Executor executor) {
        // With no parent the weak reference is empty, so the hooks are never called; results from
        // such interactors arrive only through execute(param, callback).
        this(null, moduleManager, executor);
    }

    public M800UIKitInteractor(Parent parent, ModuleManager moduleManager) {
        this(parent, moduleManager, moduleManager.getExecutorModule().getQuickTaskExecutor());
    }

    public M800UIKitInteractor(Parent parent, ModuleManager moduleManager, Executor executor) {
        super(executor, moduleManager.getExecutorModule().getMainThreadExecutor());
        this.parentRef = new WeakReference(parent);
        mModuleManager = moduleManager;
    }

    protected M800SDK getM800SDK() {
        return mModuleManager.getM800SdkModule().getM800SDK();
    }

    protected M800SDKModule getM800SdkModule() {
        return mModuleManager.getM800SdkModule();
    }

    protected Parent getParent() {
        return (Parent) parentRef.get();
    }

    /**
     * Unless overridden, a failure is rethrown on the main-thread executor, wrapped in
     * M800UIKitInteractorCallbackException.
     */
    protected void onFailure(Parent parent, Param param, Exception exception) {
        throw new M800UIKitInteractorCallbackException(exception);
    }

    protected void onProgress(Parent parent, Param param, Progress progress) {

    }

    protected void onSuccess(Parent parent, Param param, Result result) {

    }

    @Override
    public final void onFailure(Param param, Exception exception) {
        if (parentRef.get() != null) {
            onFailure(getParent(), param, exception);
        }
    }

    @Override
    public final void onProgress(Param param, Progress progress) {
        if (parentRef.get() != null) {
            onProgress(getParent(), param, progress);
        }
    }

    @Override
    public final void onSuccess(Param param, Result result) {
        if (parentRef.get() != null) {
            onSuccess(getParent(), param, result);
        }
    }

    public final Future<Result> execute(Param param) {
        return execute(param, this);
    }
}
