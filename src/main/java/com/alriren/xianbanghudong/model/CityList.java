/*
 * Serializable wrapper that holds a list of City objects under the field name city.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CityList implements Serializable{


    private ArrayList<City> city;

    public ArrayList<City> getCity() {
        return city;
    }

    public void setCity(ArrayList<City> city) {
        this.city = city;
    }
}
