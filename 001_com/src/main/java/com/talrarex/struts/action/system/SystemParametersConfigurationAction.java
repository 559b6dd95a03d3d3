/*
 * Shows the system parameter configuration page only to a session that has a "username" attribute.
 * It loads the "systemParameters" categories from a Spring-managed SystemParameterFinder. It turns
 * them into DTOs sorted by category name, with each category's parameters sorted by key. It then
 * puts the list in the request as "categories" and forwards to
 * "systemParametersConfigurationAction". A request with no session or no username is forwarded to
 * "welcome".
 */
package com.talrarex.struts.action.system;

import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.SystemParameterFinder;
import com.valdador.pwfl.administration.system.CategoryDto;
import com.valdador.pwfl.administration.system.SystemParameterDto;
import com.valdador.pwfl.util.SpringContext;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SystemParametersConfigurationAction extends Action{

	public ActionForward execute(ActionMapping mapping, 
			ActionForm form, HttpServletRequest request, 
			HttpServletResponse response) throws Exception {
		
		// Passing false means no session is created here, so a first-time visitor gets null and
		// falls through to the "welcome" forward.
		HttpSession session = request.getSession(false);
		if( session != null && session.getAttribute("username") != null ){
	        SystemParameterFinder service = (SystemParameterFinder)SpringContext.getBean(SystemParameterFinder.class);
	        List<CategoryDto> categoriesDto = generateDto(service.getAllCategories("systemParameters"));
	        request.setAttribute("categories", categoriesDto);
			return mapping.findForward("systemParametersConfigurationAction");			
		}
		
		return mapping.findForward("welcome");
	}
	
	public List<CategoryDto> generateDto(List<Category> categories){
		List<CategoryDto> categoryList = new LinkedList<CategoryDto>();
		for ( Category category : categories ){
			categoryList.add(CategoryDto.create(category));
		}
		// String.compareTo is case-sensitive, so a name starting with an upper-case letter sorts
		// before one starting with lower case (for example "Zeta" before "alpha").
		Collections.sort( categoryList, new Comparator<CategoryDto>()
			{
				public int compare( CategoryDto cat1, CategoryDto cat2 )
				{
					return cat1.getCategoryName().compareTo(cat2.getCategoryName());
				}
			}
		);

		
		for ( CategoryDto categoryDto : categoryList ){
			// The list returned by the DTO is sorted in place, so it must be modifiable and the
			// DTO itself sees the new key order.
			List<SystemParameterDto> parameters = categoryDto.getSystemParameters();
			Collections.sort( parameters, new Comparator<SystemParameterDto>()
					{
						public int compare( SystemParameterDto param1, SystemParameterDto param2 )
						{
							return param1.getParameterKey().compareTo(param2.getParameterKey());
						}
					}
				);
		}
		return categoryList;
	}
	
}
