package app.api;

import com.galrelor.domain.Staff;

/**
 * Converts the SOAP models into the domain objects the screens show.
 */
public class DomainMapper {

    public static Staff convertStaff(com.weldaza.fma.model.Staff staff) {
        return new Staff(staff.getId() == null ? 0 : staff.getId().intValue(), staff.getName(), staff.getBio(), staff.getImageUrl());
    }
}
