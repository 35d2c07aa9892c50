/*
 * Reply from the Belnerio-Value function: a result string and a list of samples. Its Data is a
 * separate class from ValueRequest.Data and adds alt and sea_pa to the same time, position and
 * pressure fields, so values move between the two only field by field.
 */
package jp.taltetia.belnerio.aws.lambda.value;

import java.util.List;

public class ValueResponse {
    public List<Data> datas;
    public String result;

    public static class Data {
        /**
         * Primitive fields default to 0, so a sample missing a value can't be told apart from one
         * whose value is 0.
         */
        public int alt;
        public long at;
        public double lat;
        public double lng;
        public int pa;
        public int sea_pa;

        public int getAlt() {
            return alt;
        }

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

        public int getSea_pa() {
            return sea_pa;
        }

        public void setAlt(int alt) {
            this.alt = alt;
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

        public void setSea_pa(int sea_pa) {
            this.sea_pa = sea_pa;
        }
    }

    /**
     * Returns null when no list was set.
     */
    public List<Data> getDatas() {
        return datas;
    }

    public String getResult() {
        return result;
    }

    public void setDatas(List<Data> datas) {
        this.datas = datas;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
