package com.wellaren.model;

/**
 * One line of a statistics card.
 */
public class StatisticRow {
    public String label;
    public String value;
}
