/*
 * Copies fields from the SOAP-side Staff and Visit models into new domain objects, turning a null
 * id into 0. Both inputs must be non-null.
 */
package app.api;

import com.galrelor.domain.Staff;

/**
 * Converts the SOAP models into the domain objects the screens show.
 */
public class DomainMapper {

    public static Staff convertStaff(com.weldaza.fma.model.Staff staff) {
        // The id is narrowed to int with intValue(); the name, bio and image URL are passed
        // through as they are.
        return new Staff(staff.getId() == null ? 0 : staff.getId().intValue(), staff.getName(), staff.getBio(), staff.getImageUrl());
    }

    public static com.galrelor.domain.Visit convertVisit(com.weldaza.fma.model.Visit visit) {
        com.galrelor.domain.Visit converted = new com.galrelor.domain.Visit();
        // id gets the narrowed int value, while siteVisitId gets the id as getId() returns it.
        converted.setId(visit.getId() == null ? 0 : visit.getId().intValue());
        converted.setSiteVisitId(visit.getId() == null ? 0 : visit.getId());
        converted.setClassName(visit.getName());
        converted.setSignedIn(visit.isSignedIn());
        return converted;
    }
}
