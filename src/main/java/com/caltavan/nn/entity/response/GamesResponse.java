/*
 * Carries a game list; getData narrows the base return type to List<Game>.
 */
package com.caltavan.nn.entity.response;

import com.caltavan.nn.entity.Game;

import java.util.List;

public class GamesResponse extends Response {

    private List<Game> data;

    @Override
    public List<Game> getData() {
        return data;
    }
}
