/*
 * Maps between an entity type T and a view bean V: entities become localized views, and views are
 * written back onto entities.
 */
package com.mt.mtstar.domain.view.converter;

import com.mt.mtstar.domain.view.AbstractSessionUserBean;
import com.mt.mtstar.domain.view.ViewBean;

import java.util.Date;
import java.util.Locale;

import org.springframework.context.MessageSource;

public interface ViewConverter<T, V extends ViewBean>
{
    V fromEntity(T entity, MessageSource messageSource, Locale locale);
    
    T toEntity(V view, T originEntity, AbstractSessionUserBean sessionUser, Date executeDatetime);
    
    
}
