/*
 * Reverse-geocodes a latitude and longitude through the Google Geocoding web service.
 * Builder.build checks that coordinates were set. The constructor then appends them to the request
 * URL and starts a background AsyncTask at once. On the main thread, the first result's address
 * components are copied into an Address, which goes to the optional callback. Only street number,
 * route, locality and postal code are stored. When the download or parsing fails, the error is
 * printed and the callback is never called.
 */
package com.syvinix.civitas.utils;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resuelve las direcciones a partir de coordenadas de google maps usando el Geocoding Web Service.
 */
public class AddressGeocoder {
    private Address address;
    /**
     * This field is per instance, so each geocoder appends its own coordinates to the same base
     * query.
     */
    private String url = "http://maps.googleapis.com/maps/api/geocode/json?sensor=true";
    private AddressCallback callback;

    public interface AddressCallback {
        void onAddressResolved(Address address);
    }

    /**
     * Define todos los parametros para realizar el llamado al API para recibir el addres
     *
     * @param builder- Permite resolver el componente a partir de lat, long
     *               Se puede adicionar un {@link AddressGeocoder.AddressCallback} para usar
     *               mediante el objeto Address retornado en el Geocoder.
     */
    public AddressGeocoder(Builder builder) {
        // For example, lat "40.4" and lng "-3.7" give "...json?sensor=true&latlng=40.4,-3.7".
        url += latLngParam + builder.lat + "," + builder.lng;
        // AsyncTask.execute must be called on the main thread, so build has to be called there.
        // The task starts before the callback is stored just below. onPostExecute is posted to the
        // main thread, so it runs only after this constructor returns, and it sees the callback.
        new GeocodeTask(url).execute();
        // With no callback the address is still parsed and stored, but it is delivered to no one.
        if (builder.callback != null) this.callback = builder.callback;
    }

    private class GeocodeTask extends AsyncTask<Void, Void, String> {

        private String url;

        public GeocodeTask(String url) {
            super();
            this.url = url;
        }

        /**
         * Returns the body with every line ending in the system line separator. Returns an empty
         * string on IOException. The reader and the connection are closed either way.
         */
        private String fetchUrl(String url) {

            String data = "";
            HttpURLConnection urlConnection = null;
            try {
                URL geoAddresUrl = new URL(url);
                urlConnection = (HttpURLConnection) geoAddresUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream in = urlConnection.getInputStream();
                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                // Lines are rejoined with the platform separator. That does not change how the
                // JSON parses.
                StringBuffer sb = new StringBuffer("");
                String line = "";
                String NL = System.getProperty("line.separator");
                try {
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append(NL);
                    }
                } finally {
                    // The reader is closed even if a read fails midway. The IOException still
                    // reaches the outer catch.
                    br.close();
                }
                data = sb.toString();

            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // The connection is released on success and on failure alike.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return data;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread, where network access is allowed.
            return fetchUrl(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Manage the addresses
            if (result == null) {
                return;
            }
            // Each completed request builds a fresh Address, so no earlier values carry over.
            AddressGeocoder.this.address = new Address();
            try {
                JSONObject jsonObj = new JSONObject(result);
                // Use the first result
                JSONArray addressComponents = jsonObj.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");


                // A component may list several types. For example,
                // {"long_name":"Sevilla","types":["locality","political"]} sets locality to
                // "Sevilla", and "political" is skipped because it is not in
                // addressComponentTypes. If a later component has the same type, it overwrites the
                // earlier one.
                for (int i = 0; i < addressComponents.length(); i++) {
                    JSONObject aComponent = addressComponents.getJSONObject(i);
                    String value = aComponent.getString("long_name");
                    JSONArray types = aComponent.getJSONArray("types");

                    for (int y = 0; y < types.length(); y++) {
                        String type = types.getString(y);
                        if (Arrays.asList(addressComponentTypes).contains(type)) {
                            AddressGeocoder.this.address.setComponent(type, value);
                        }
                    }
                }

                AddressGeocoder.this.address.setComplete(true);
                // The callback gets the same Address object this geocoder keeps in its field.
                if (AddressGeocoder.this.callback != null)
                    AddressGeocoder.this.callback.onAddressResolved(address);
            } catch (JSONException ex) {
                // Empty text from a failed download, an empty "results" array or a missing key all
                // end here, and nothing is delivered.
                ex.printStackTrace();
            }
        }
    }

    private static String errorMessage = "Falta la latitud o la longitud en el Builder";

    public static class Builder {

        private AddressCallback callback;
        private String lat, lng;

        public Builder setLatLng(LatLng point) {
            // The coordinates are kept as strings so they can be concatenated straight into the
            // URL.
            this.lat = String.valueOf(point.latitude);
            this.lng = String.valueOf(point.longitude);
            return this;
        }

        public Builder setCallback(AddressCallback callback) {
            this.callback = callback;
            return this;
        }

        public AddressGeocoder build() {
            // setLatLng always sets both values together, so this fails only when setLatLng was
            // never called.
            if (this.lat == null || this.lng == null)
                throw new IllegalArgumentException(errorMessage);
            return new AddressGeocoder(this);
        }

    }

    /**
     * Only types in this list are passed to Address.setComponent. Any other type is dropped before
     * it reaches the switch.
     */
    private static final String[] addressComponentTypes = {
            "street_number",
            "route",
            "locality",
            "administrative_area_level_1",
            "administrative_area_level_2",
            "country",
            "postal_code"
    };
    private static String latLngParam = "&latlng=";

    /**
     * The fields are null until the matching component is parsed.
     */
    public static class Address {
        public String streetNumber;
        public String route;
        public String locality;
        public String postalCode;

        public String getLocality() {
            return locality;
        }

        /**
         * Joins route, street number and locality with spaces and skips null or empty parts.
         * "Calle Real", "5" and "Sevilla" give "Calle Real 5 Sevilla". Without a route the result
         * starts with a space: " 5 Sevilla".
         */
        public String getShortAddress() {
            String direccion = "";
            if (this.route != null && !this.route.isEmpty()) {
                direccion += this.getRoute();
            }
            if (this.streetNumber != null && !this.streetNumber.isEmpty()) {
                direccion += " " + this.getStreetNumber();
            }

            if (this.locality != null && !this.locality.isEmpty()) {
                direccion += " " + this.getLocality();
            }
            return direccion;
        }

        /**
         * For example, "41001" and "Sevilla" give "41001 Sevilla". A missing postal code leaves a
         * leading space.
         */
        public String getPostalAddress() {
            String direccion = "";
            if (this.postalCode != null && !this.postalCode.isEmpty()) {
                direccion += this.getPostalCode();
            }
            if (this.locality != null && !this.locality.isEmpty()) {
                direccion += " " + this.getLocality();
            }
            return direccion;
        }

        /**
         * For example, route "Calle Real" and number "5" give "Calle Real, 5". A number without a
         * route gives ", 5".
         */
        public String getFullAddress() {
            String direccion = "";
            if (this.route != null && !this.route.isEmpty()) {
                direccion += this.getRoute();
            }
            if (this.streetNumber != null && !this.streetNumber.isEmpty()) {
                direccion += ", " + this.getStreetNumber();
            }
            return direccion;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public String getRoute() {
            return route;
        }

        public String getStreetNumber() {
            return streetNumber;
        }

        public void setComponent(String component, String value) {
            switch (component) {
                case "street_number":
                    this.streetNumber = value;
                    break;
                case "route":
                    this.route = value;
                    break;
                case "locality":
                    this.locality = value;
                    break;
                case "postal_code":
                    this.postalCode = value;
                    break;
                // These types are accepted, but none of their values are stored.
                case "administrative_area_level_1":
                    break;
                case "administrative_area_level_2":
                    break;
                case "country":
                    break;
                default:
                    break;
            }
        }

        public void setComplete(boolean b) {
        }
    }
}
