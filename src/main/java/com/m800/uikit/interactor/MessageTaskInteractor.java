/*
 * Base for interactors that run on the message-task executor instead of the quick-task one;
 * otherwise it behaves as M800UIKitInteractor, with or without a weakly held parent.
 */
package com.m800.uikit.interactor;

import com.m800.uikit.module.ModuleManager;

public abstract class MessageTaskInteractor<Parent, Param, Progress, Result> extends M800UIKitInteractor<Parent, Param, Progress, Result> {

    public MessageTaskInteractor(ModuleManager moduleManager) {
        super(moduleManager, moduleManager.getExecutorModule().getMessageTaskExecutor());
    }

    public MessageTaskInteractor(Parent parent, ModuleManager moduleManager) {
        super(parent, moduleManager, moduleManager.getExecutorModule().getMessageTaskExecutor());
    }

}
