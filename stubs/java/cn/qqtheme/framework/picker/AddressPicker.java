// Stand-in for cn.qqtheme.framework.picker.AddressPicker (AndroidPicker): picks a province, a city and a county from three linked wheels.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.popup.ConfirmPopup;
import cn.qqtheme.framework.widget.WheelView;

/**
 * Choosing a province fills the city wheel with its cities, choosing a city fills the county
 * wheel. Submit hands the three names to the OnAddressPickListener (county "" for a city
 * without counties).
 */
public class AddressPicker extends ConfirmPopup {

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    /** A province of the address data (city.json) and its cities, read by fastjson. */
    public static class Province {
        private String areaId;
        private String areaName;
        private List<City> cities = new ArrayList<>();

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public List<City> getCities() {
            return cities;
        }

        public void setCities(List<City> cities) {
            this.cities = cities;
        }
    }

    private final ArrayList<Province> provinces;
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;
    private Integer lineColor;
    private Integer selectedTextColor;
    private Integer normalTextColor;
    private int textSize = -1;
    private OnAddressPickListener onAddressPickListener;
    private WheelView provinceView;
    private WheelView cityView;
    private WheelView countyView;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /** Starts the wheels at the named places (a name matches an entry equal to it or starting with it). */
    public void setSelectedItem(String province, String city, String county) {
        provinceIndex = Math.max(0, indexOf(provinceNames(), province));
        cityIndex = Math.max(0, indexOf(cityNames(), city));
        countyIndex = Math.max(0, indexOf(countyNames(), county));
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.selectedTextColor = textColorFocus;
        this.normalTextColor = textColorNormal;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        provinceView = wheel(layout);
        cityView = wheel(layout);
        countyView = wheel(layout);
        provinceView.setItems(provinceNames(), provinceIndex);
        cityView.setItems(cityNames(), cityIndex);
        countyView.setItems(countyNames(), countyIndex);
        provinceView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int selectedIndex) {
                provinceIndex = selectedIndex;
                cityIndex = 0;
                countyIndex = 0;
                cityView.setItems(cityNames(), 0);
                countyView.setItems(countyNames(), 0);
            }
        });
        cityView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int selectedIndex) {
                cityIndex = selectedIndex;
                countyIndex = 0;
                countyView.setItems(countyNames(), 0);
            }
        });
        countyView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int selectedIndex) {
                countyIndex = selectedIndex;
            }
        });
        return layout;
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener == null) {
            return;
        }
        List<String> provinceNames = provinceNames();
        List<String> cityNames = cityNames();
        List<String> countyNames = countyNames();
        onAddressPickListener.onAddressPicked(
                provinceIndex < provinceNames.size() ? provinceNames.get(provinceIndex) : "",
                cityIndex < cityNames.size() ? cityNames.get(cityIndex) : "",
                countyIndex < countyNames.size() ? countyNames.get(countyIndex) : "");
    }

    private WheelView wheel(LinearLayout parent) {
        WheelView wheelView = new WheelView(activity);
        if (lineColor != null) wheelView.setLineColor(lineColor);
        if (selectedTextColor != null) wheelView.setTextColor(selectedTextColor, normalTextColor);
        if (textSize != -1) wheelView.setTextSize(textSize);
        parent.addView(wheelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheelView;
    }

    private List<String> provinceNames() {
        List<String> names = new ArrayList<>();
        for (Province province : provinces) {
            names.add(province.getAreaName());
        }
        return names;
    }

    private List<City> cities() {
        return provinceIndex < provinces.size() && provinces.get(provinceIndex).getCities() != null
                ? provinces.get(provinceIndex).getCities() : new ArrayList<City>();
    }

    private List<String> cityNames() {
        List<String> names = new ArrayList<>();
        for (City city : cities()) {
            names.add(city.getAreaName());
        }
        return names;
    }

    private List<String> countyNames() {
        List<String> names = new ArrayList<>();
        List<City> cities = cities();
        if (cityIndex < cities.size() && cities.get(cityIndex).getCounties() != null) {
            for (County county : cities.get(cityIndex).getCounties()) {
                names.add(county.getAreaName());
            }
        }
        return names;
    }

    private static int indexOf(List<String> names, String name) {
        for (int i = 0; i < names.size(); i++) {
            String each = names.get(i);
            if (each != null && name != null && (each.equals(name) || each.startsWith(name))) {
                return i;
            }
        }
        return -1;
    }
}
