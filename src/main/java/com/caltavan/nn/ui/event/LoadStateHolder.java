/*
 * Wraps a LoadState (START, SUCCESS or FAIL) for reporting load progress; isStart, isSuccess and
 * isFail compare by identity, which is exact for enum constants, and return false when the state
 * is null.
 */
package com.caltavan.nn.ui.event;

public class LoadStateHolder {

    public enum LoadState{
        START, SUCCESS, FAIL
    }

    public enum SaveMode{
        insert, update

    }


    /**
     * Each factory allocates a fresh holder rather than sharing one, so compare holders by their
     * state and never by reference.
     */
    public static final LoadStateHolder startState(){
        return new LoadStateHolder(LoadState.START);
    }

    public static final LoadStateHolder successState(){
        return new LoadStateHolder(LoadState.SUCCESS);
    }

    public static final LoadStateHolder failState(){
        return new LoadStateHolder(LoadState.FAIL);
    }

    public static LoadStateHolder of(LoadState state){
        return new LoadStateHolder(state);
    }

    private LoadState state;

    public LoadStateHolder(LoadState state){
        this.state = state;
    }

    public LoadState getState() {
        return state;
    }

    public boolean isStart(){
        return this.state == LoadState.START;
    }

    public boolean isSuccess(){
        return this.state == LoadState.SUCCESS;
    }

    public boolean isFail(){
        return this.state == LoadState.FAIL;
    }
}
