/* Stand-in for the VPN SDK com.anchorfree.hydrasdk (not served by any registry): the countries on offer. */
package com.anchorfree.hydrasdk.api.response;

import com.anchorfree.hydrasdk.api.data.Country;

import java.util.List;

public class AvailableCountries {
    private final List<Country> countries;

    public AvailableCountries(List<Country> countries) {
        this.countries = countries;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
