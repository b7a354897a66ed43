/*
 * Orders service categories by name without regard to case, by lowercasing both names, so "bath"
 * precedes "Hair".
 */
package com.weldaza.fma.model.helpers;

import com.galrelor.domain.ServiceCategory;

import java.util.Comparator;

public class ServiceCategoryComparator implements Comparator<ServiceCategory>
{
    @Override
    public int compare(ServiceCategory lhs, ServiceCategory rhs)
    {
        return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
    }
}
