/*
 * Holds the interceptor lists that ActionInvoke joins into one chain in before, main, after order,
 * plus two subtask lists. All lists start empty, so callers only add to them.
 */
package com.lannoria.www.action;

import java.util.ArrayList;

public class ActionConfiguration {
    public ArrayList<Interceptor> actionBeforeInterceptors;
    public ArrayList<Interceptor> actionAfterInterceptors;
    public ArrayList<Interceptor> actionInterceptors;

    public ArrayList<Subtasks> actionBeforeSubtasks;
    public ArrayList<Subtasks> actionAfterSubtasks;

    public ActionConfiguration(){
        actionBeforeInterceptors = new ArrayList<>();
        actionAfterInterceptors = new ArrayList<>();
        actionInterceptors = new ArrayList<>();

        actionBeforeSubtasks = new ArrayList<>();
        actionAfterSubtasks = new ArrayList<>();
    }

     interface Subtasks{
        Object taskAction();
    }
}
