/*
 * Inflates the popup layout once, keeps its city and weather text views, and drops the panel
 * full-width below an anchor. setWeather and setCity only rewrite those text views, so they can be
 * called whether or not the popup is showing.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.draveza.activity.R;

/**
 * The service panel under the home header: the chosen city and its weather.
 */
public class ServicePopupWindow extends PopupWindow {
    private final TextView cityView;
    private final TextView weatherView;

    public ServicePopupWindow(Activity activity) {
        // A focusable popup as wide as its parent allows and as tall as its content.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_service, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Paints the panel white and lets touches outside the popup reach it, so a tap outside
        // dismisses it.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.color_ffffff)));
        setOutsideTouchable(true);
        cityView = (TextView) getContentView().findViewById(R.id.service_city);
        weatherView = (TextView) getContentView().findViewById(R.id.service_weather);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void setWeather(WeatherEntity weather, String cityName) {
        // A null city name keeps the city already shown. The weather line is always rewritten as
        // the condition and the degrees joined by a space.
        if (cityName != null) {
            cityView.setText(cityName);
        }
        weatherView.setText(weather.getWeather() + " " + weather.getDegrees());
    }

    public void setCity(CityEntity.CityGroup.City city) {
        cityView.setText(city.getName());
    }
}
