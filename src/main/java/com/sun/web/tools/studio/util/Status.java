/*
 * Immutable value for one step of a command. The three isX tests compare the state to COMPLETED,
 * FAILED and RUNNING; for any other state, such as RELEASED or null, all three are false. Its
 * fields are set once in the constructor and are read only through the getters.
 */
package com.sun.web.tools.studio.util;

import javax.enterprise.deploy.shared.ActionType;
import javax.enterprise.deploy.shared.CommandType;
import javax.enterprise.deploy.shared.StateType;
import javax.enterprise.deploy.spi.status.DeploymentStatus;

/**
 * One state of a running command, as reported through progress events.
 */
public class Status implements DeploymentStatus {
    private ActionType action;
    private CommandType command;
    private String message;
    private StateType state;

    public Status(ActionType action, CommandType command, String message, StateType state) {
        this.action = action;
        this.command = command;
        this.message = message;
        this.state = state;
    }

    public ActionType getAction() {
        return action;
    }

    public CommandType getCommand() {
        return command;
    }

    public String getMessage() {
        return message;
    }

    public StateType getState() {
        return state;
    }

    public boolean isCompleted() {
        // Comparing with StateType.COMPLETED.equals(state) also handles a null state, which gives
        // false.
        return StateType.COMPLETED.equals(state);
    }

    public boolean isFailed() {
        return StateType.FAILED.equals(state);
    }

    public boolean isRunning() {
        return StateType.RUNNING.equals(state);
    }
}
