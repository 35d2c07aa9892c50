/*
 * Request for the Belnerio-Value function: a device code, a base64 string and a list of samples
 * with time, latitude, longitude and pressure. Data is a static nested class, so createDataObject
 * can build one without a ValueRequest instance.
 */
package jp.taltetia.belnerio.aws.lambda.value;

import java.util.List;

public class ValueRequest {
    public String data_base64;
    public List<Data> datas;
    public String device_code;

    public static class Data {
        /**
         * All four fields are primitives, so a value that was never set reads as 0 rather than
         * null.
         */
        public long at;
        public double lat;
        public double lng;
        public int pa;

        public long getAt() {
            return at;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public int getPa() {
            return pa;
        }

        public void setAt(long at) {
            this.at = at;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setPa(int pa) {
            this.pa = pa;
        }
    }

    public static Data createDataObject() {
        return new Data();
    }

    public String getData_base64() {
        return data_base64;
    }

    public List<Data> getDatas() {
        return datas;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setData_base64(String data_base64) {
        this.data_base64 = data_base64;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this request.
     */
    public void setDatas(List<Data> datas) {
        this.datas = datas;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }
}
