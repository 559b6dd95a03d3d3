/*
 * Handles the "dispatcher" request by calling a controller bean method named in the request
 * parameters and writing its return value as JSON. doPost finds the controller class in this
 * class's package, stores its entity type in entityClass, finds the method with getMethodByName,
 * turns generic parameter types into concrete ones with convertTypes, and builds the arguments
 * with getParams. getParams builds Filter lists through getPropertyType, getField and
 * convertValue, which read entityClass, so doPost must set that field before getParams runs. Any
 * exception thrown by the invoked method is unwrapped to its root cause and sent back as a JSON
 * ErrorMsg with status 500.
 */
package com.valdador.plugin.zst.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.hibernate5.jakarta.Hibernate5JakartaModule;
import com.google.gson.Gson;
import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.exception.ErrorMsg;
import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class DispatcherServlet {

	private static Logger log = Logger.getLogger(DispatcherServlet.class);
	private Gson gson = new Gson();
	/**
	 * doPost writes these fields on every request. entityClass is left unchanged for
	 * TaskController requests, and getPropertyType reads it when filters are built.
	 */
	private String entityName;
	private Class entityClass;
	private String pack;
	/**
	 * Parses Date filter values, which must have day precision in yyyy-MM-dd form; a value that
	 * does not parse makes convertValue return null.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@RequestMapping(value = "dispatcher")
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		// This mapper writes the method result and any ErrorMsg. The Hibernate module lets Jackson
		// serialize Hibernate-managed objects such as lazy proxies.
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.registerModule(new Hibernate5JakartaModule());

		try {
			
			String userName = (String) req.getSession().getAttribute("username");
			
			resp.setContentType("application/json");

			// With no username in the session, the request ends with 401 before any class lookup
			// or method call happens.
			if (userName == null) {
				log.error("User logout");
				resp.setStatus(401);
				resp.getWriter().write("User is not logged in!");
				return;
			}
			
			Map<String, String[]> map = req.getParameterMap();
			String controllerName = req.getParameter("controller");
			String methodName = req.getParameter("method");
			// Cuts the name at "Controller", so "DocStationController" gives "DocStation". A
			// missing "controller" parameter, or a name without "Controller" (indexOf returns -1),
			// throws here and ends in the generic 500 reply.
			entityName = controllerName.substring(0,
					controllerName.indexOf("Controller"));
			log.debug("entityName: " + entityName);
			log.debug("controllerName: " + controllerName);
			log.debug("methodName: " + methodName);
			pack = this.getClass().getPackage().getName();

			log.debug("packageName: " + pack);
			String fullClassName = pack + "." + controllerName;

			log.debug("fullClassName: " + fullClassName);
			// The class is looked up in this class's package, so only controllers in that package
			// can be reached.
			Class<?> cl = Class.forName(fullClassName);
			
			log.debug("Pobrano klase: " + cl);
			// DocStationController extends BaseController<DocStation, Long, ...>, so argument 0 is
			// DocStation. A controller whose superclass is not parameterized fails the cast and
			// gets a 500 reply.
			if(!controllerName.equals("TaskController")) {
				Type c = ((ParameterizedType) cl.getGenericSuperclass())
						.getActualTypeArguments()[0];
	
				entityClass = (Class<?>) c;
			}

			Method method = getMethodByName(cl, methodName);
			log.debug("Pobrano metodę: "+method);
			
			// A method name that does not exist becomes an exception with a message, which the
			// generic catch logs and answers with "unknown-error".
			if(method == null) {
				throw new NullPointerException("Nie znaleziono metody: "+ methodName + " w klasie: "+fullClassName);
			}
			
			Type[] types = method.getGenericParameterTypes();
			// Parameters declared as type variables in the base controller, such as T or PK, are
			// replaced with concrete types so getParams can deserialize into them.
			types = convertTypes(types, cl);

			int paramCount = types.length;
			log.debug("Liczba parametrów: " + paramCount);

			
			// A parameter without an annotation, or whose request value is missing, keeps a null
			// argument.
			Object[] params = getParams(paramCount, method, types, map);
			
			

			char ccc = controllerName.charAt(0);
			// Spring's default bean name lowercases the first letter, so "DocStationController"
			// becomes "docStationController".
			String cn = Character.toLowerCase(ccc) + controllerName.substring(1);
			Object ib = ContextHolder.getInstance().getBean(cn);
			
			// The request is passed to the controller so its methods can read the session through
			// getReq. A bean of any other type fails the cast and gets a 500 reply.
			if(ib instanceof TaskController) {
				TaskController controller = (TaskController) ib;
				controller.setReq(req);
			} else {
				BaseController controller = (BaseController) ib;
				controller.setReq(req);
			}
			
			
			log.debug("Utworzyłem obiekt controller: "+ib);
			Object results = method.invoke(ib, params);
			log.debug("wywołanie metody zakończono");
			log.debug("results: "+results);
			log.debug("Konweruje do JSON");
			
			// A void method gives a null result, which Jackson writes as the JSON text null.
			String json = mapper.writeValueAsString(results);
			
			log.debug("jsonResults: "+json);
			resp.getWriter().print(json);

		} catch (InvocationTargetException e) {
			
			
			
			Throwable t;
			
			try {
				
				// Follows getCause to the innermost exception. For example, an
				// InvocationTargetException that wraps a ReadableException gives the
				// ReadableException, and rethrowing it lets the catch clauses below choose the
				// reply by type.
				for(t = e; t.getCause() != null; t = t.getCause());

				throw t;
				
			} catch(ReadableException re) {
				log.error(e,e);
				
				
				
				resp.setStatus(500);
				// The ReadableException's message and details are sent to the client as they are.
				ErrorMsg msg = new ErrorMsg(500, re.getMessage());
				msg.setDetails(re.getDetails());
				resp.getWriter().write(mapper.writeValueAsString(msg));
			} catch (Throwable e1) {
				log.error(e,e);
				
				resp.setStatus(500);
				// Any other root cause is hidden behind the generic "unknown-error" text and
				// appears only in the log.
				ErrorMsg msg = new ErrorMsg(500, "unknown-error");
				
				resp.getWriter().write(mapper.writeValueAsString(msg));
			}
			
		} catch (Exception e) {
			// Covers failures outside the method call itself, such as class lookup, a missing
			// method, argument binding and writing the JSON result.
			log.error(e, e);
			
			resp.setStatus(500);
			ErrorMsg msg = new ErrorMsg(500,"unknown-error");
			resp.getWriter().write(mapper.writeValueAsString(msg));

		}

	}

	/**
	 * Type variables are matched by their string form: T, PK, Dao and Service take generic
	 * superclass arguments 0 to 3. For DocStationController, T becomes DocStation and PK becomes
	 * Long. Every other type is passed on unchanged.
	 */
	private Type[] convertTypes(Type[] types, Class<?> cl) {
		Type[] t = new Type[types.length];
		for (int i = 0; i < types.length; i++) {
			Type type = types[i];
			log.debug(types.toString());
			log.debug(types[i].getClass());
			log.debug(ParameterizedType.class.isAssignableFrom(types[i].getClass()));
			log.debug(types[i].getClass().isAssignableFrom(ParameterizedType.class));
			if (type.toString().equals("T")) {
				t[i] = ((ParameterizedType) cl.getGenericSuperclass())
						.getActualTypeArguments()[0];
			} else if (type.toString().equals("PK")) {
				t[i] = ((ParameterizedType) cl.getGenericSuperclass())
						.getActualTypeArguments()[1];
			} else if (type.toString().equals("Dao")) {
				t[i] = ((ParameterizedType) cl.getGenericSuperclass())
						.getActualTypeArguments()[2];
			} else if (type.toString().equals("Service")) {
				t[i] = ((ParameterizedType) cl.getGenericSuperclass())
						.getActualTypeArguments()[3];
			} else if(ParameterizedType.class.isAssignableFrom(types[i].getClass())) {
				t[i] = (ParameterizedType) types[i];
			} else {
				t[i] = types[i];
			}
		}
		return t;
	}

	/**
	 * Each annotated parameter has its first annotation cast to Param, and that Param's name
	 * selects the request parameter. Only the first request value is used.
	 */
	private Object[] getParams(int paramCount, Method method, Type[] types,
			Map<String, String[]> map) throws JsonParseException,
			JsonMappingException, IOException {
		Object[] params = new Object[paramCount];

		Annotation[][] annotations = method.getParameterAnnotations();
		
		for (int i = 0; i < annotations.length; i++) {

			Annotation[] ann = annotations[i];
			if (ann.length > 0) {
				
				ObjectMapper mapper = new ObjectMapper();
				Param p = (Param) ann[0];
				
				log.debug("Param name: " + p.name());
				Object[] oVal = map.get(p.name());
				
				// A missing or empty request value leaves this argument null.
				if(oVal == null || oVal.length<=0) {
					continue;
				}
				
				String sParamValue = map.get(p.name())[0].toString();
				log.debug("sParamValue: " + sParamValue);
				log.debug("type: " + types[i]);

				
				Object value = null;

				// jeżeli to filtr to trzeba go obsłużyć
				if (p.name().equals("filter") || p.name().equals("extraFilters")) {

				
					try {

						// Expects a JSON list of objects that each have "property" and "value",
						// for example [{"property":"name","value":"abc"}].
						List<Map<String, Object>> storeFilters = mapper.readValue(sParamValue, new TypeReference<List<Map<String, Object>>>() {
						});
						
						
						
						List<Filter> filters = new ArrayList<>();
						for (Map<String, Object> sf : storeFilters) {
							
							
							String property = sf.get("property").toString();
							
							// A hyphenated property such as "exclude-serial" gives property
							// "serial" with mode "exclude". A hyphenated property with any other
							// prefix is skipped by the continue.
							if(property.contains("-")) {
								String[] split = property.split("-");
								if(split[0].equals("exclude")) {
									property = split[1];
									
									Class<?> type = getPropertyType(property,sf.get("value"));
							
									Object val = convertValue(type,sf.get("value"));
									
									if(val != null) {	
										Filter filter = new Filter();
										filter.setType(type);
										filter.setValue(val);
										filter.setProperty(property);
										filter.setMode("exclude");
										filters.add(filter);
									}
								}
								continue;
							}
							
							Class<?> type = getPropertyType(property,sf.get("value"));
	
							Object val = convertValue(type,sf.get("value"));
							
							
	
							// A value that convertValue returns as null, such as an unparseable
							// date, drops this filter.
							if(val != null) {
								Filter filter = new Filter();
								filter.setType(type);
								filter.setValue(val);
								filter.setProperty(property);
								filters.add(filter);
							}

						}
						value = filters;
					} catch (Exception e) {
						log.error(e, e);
					}

				} else if(p.name().equals("sort")) {
					
					// Only the first sorter is used; an empty JSON array throws and ends in the
					// generic 500 reply.
					Sorter[] sorter = gson.fromJson(sParamValue,Sorter[].class);
					value = sorter[0];
				}  else {
					
					if (p.name().equals("ids")) {
					value = mapper.readValue(sParamValue, new TypeReference<List<Long>>() {
					}); 
				} else {
					
					// The resolved type must be a plain class; a parameterized type fails this
					// cast.
					Class<?> cc =  (Class<?>) types[i];
					
					value = mapper.readValue(sParamValue, cc);
				}
				

				}

				log.debug("value: " + value);
				log.debug("i: " + i);

				params[i] = value;
			}

		}
		return params;
	}

	/**
	 * Finds the declared type of a property on entityClass. A path "a.b" reads field a, then field
	 * b on a's type, and a third segment goes one level deeper. For entity names containing
	 * Transfered, Withdrawn or Sold, the first segment is ignored and the second is looked up on
	 * the superclass's first type argument. If getField finds no field, the later getType call
	 * throws.
	 */
	private Class<?> getPropertyType(String property, Object object)
			throws ClassNotFoundException, NoSuchFieldException,
			SecurityException, InstantiationException, IllegalAccessException {

		Class<?> cl = entityClass;

		log.debug("Pobrano klase: " + cl);
		Field field = null;

		if (property.contains(".")) {
			String[] props = property.split("\\.");

			if(cl.getSimpleName().contains("Transfered") || (cl.getSimpleName().contains("Withdrawn") | cl.getSimpleName().contains("Sold"))) {
				
				Class<?> c = (Class<?>) ((ParameterizedType) cl
						.getGenericSuperclass()).getActualTypeArguments()[0];
				
				field = getField(props[1], c);
				
			}  else {
				Field subF = getField(props[0], cl);
				
				Class<?> subCl = subF.getType();
				field = getField(props[1], subCl);
			}

			

			if (props.length == 3) {
				field = getField(props[2], field.getType());
			}

		} else {
			field = getField(property, cl);
		}

		Class<?> type = field.getType();

		return type;
	}

	/**
	 * Long and Integer values are parsed from toString and throw on non-numeric text. A Date value
	 * that fails to parse becomes null. Every other type, Boolean included, is kept as its string
	 * form.
	 */
	private Object convertValue(Class<?> type, Object object) {
		Object value = null;
		if (type.equals(Long.class)) {
			value = new Long(object.toString());
		} else if (type.equals(Integer.class)) {
			value = new Integer(object.toString());
		} else if (type.equals(Date.class)) {
			try {
				value = sdf.parse(object.toString());
			} catch (ParseException e) {
				value = null;
			}
		} else {
			value = object.toString();
		}
		return value;
	}

	/**
	 * Searches the declared fields of any visibility, walking up the superclasses, and returns
	 * null when no class in the chain declares the field.
	 */
	private Field getField(String property, Class<?> cl) {
		Field field = null;

		while (cl != null) {
			try {
				field = cl.getDeclaredField(property);

			} catch (Exception e) {
				cl = cl.getSuperclass();
				continue;
			}

			break;
		}

		

		return field;
	}

	/**
	 * Searches public methods, inherited ones included, and returns the first whose name matches
	 * or null. Overloads are not told apart, and getMethods gives no fixed order.
	 */
	private Method getMethodByName(Class<?> cl, String methodName) {
		Method[] methods = cl.getMethods();
		Method findedMethod = null;
		for (Method method : methods) {
			
			if (method.getName().equals(methodName)) {
				findedMethod = method;
				break;
			}
		}
		return findedMethod;
	}

}
