/*
 * Turns clothing orders posted as JSON in the "clothes" parameter into an Excel download. Each
 * Clothes becomes a map keyed by column name, with dates formatted as yyyy-MM-dd and the address
 * resolved from a city id by buildAddress. The headers array fixes the column order, the mappings
 * give each column its label, and ExcelWriter writes the workbook to the response stream.
 */
package com.valdador.plugin.zst.controller;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.zst.config.ContextHolder;
import com.valdador.plugin.zst.model.City;
import com.valdador.plugin.zst.model.clothes.Clothes;
import com.valdador.plugin.zst.service.CityService;
import com.valdador.plugin.zst.util.ExcelWriter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class GenerateOrder {

    private final static Logger log = Logger.getLogger(GenerateOrder.class.getName());

    @RequestMapping(value = "order/generate")
    public void doPost(HttpServletRequest req, HttpServletResponse resp)throws ServletException, IOException {
        
        
        String sClothes = req.getParameter("clothes");
        ObjectMapper om = new ObjectMapper();
        // Parsing happens outside the try, so a missing or malformed parameter makes readValue
        // throw out of doPost.
        List<Clothes> clothes = om.readValue(sClothes, new TypeReference<List<Clothes>>() {});
        
        ExcelWriter ew = new ExcelWriter();
        List<Map<String,Object>> data = new ArrayList<>();
        
        
        // A new formatter is made for each request and is used only in this method.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for(Clothes c : clothes) {
            Map<String,Object> map = new HashMap<>();
            map.put("logo", c.getLogo());
            map.put("period", c.getPeriod());
            
            // A null date leaves its key out of the map rather than storing null.
            if(c.getReceiveDate() != null) {
                map.put("receiveDate", sdf.format(c.getReceiveDate()));
            }
            
            map.put("size", c.getSize());
            map.put("type", c.getType());
            // The address field holds a city id, which buildAddress turns into readable text.
            map.put("address", buildAddress(c.getAddress()));
            map.put("payer", c.getPayer());
            map.put("orderNumber", c.getOrderNumber());
            
            if(c.getOrderDate() != null) {
                map.put("orderDate", sdf.format(c.getOrderDate()));
            }
            if(c.getDeliveryDate() != null) {
                map.put("deliveryDate", sdf.format(c.getDeliveryDate()));
            }
            map.put("subcontractor", c.isSubcontractor());
            // Every order must have an owner; a null owner throws outside the try.
            map.put("userId", c.getOwner().getUserId());
            map.put("firstName", c.getOwner().getFirstName());
            map.put("lastName", c.getOwner().getLastName());
            // The "bu" key is added only when the owner has a business unit.
            if(c.getOwner().getUserBU() != null) {
                map.put("bu", c.getOwner().getUserBU().getBuSym());
            }
            
            
            data.add(map);
            
            
            
        }
        
        
        try{


            // Sets the column order; each entry matches a key put into the row maps above.
            String[] headers = { "userId", "firstName", "lastName", "bu",
                    "logo", "period", "receiveDate", "size", "type",
                    "address", "payer", "orderNumber", "orderDate", "deliveryDate",
                    "subcontractor" };

            // Maps each column key to the label written in its header cell.
            Map<String, String> mappings = new HashMap<String, String>();
            mappings.put("userId", "Login");
            mappings.put("firstName", "Imię");
            mappings.put("lastName", "Nazwisko");
            mappings.put("bu", "Symbol BU");
            mappings.put("logo", "Logo");
            mappings.put("period", "Okres użytkowania");
            mappings.put("receiveDate", "Data otrzymania");
            mappings.put("size", "Rozmiar");
            mappings.put("type", "Typ");
            mappings.put("address", "Adres dostawy");
            mappings.put("payer", "Nr płatnika");
            mappings.put("orderNumber", "Nr zamówienia");
            mappings.put("orderDate", "Data zamówienia");
            mappings.put("deliveryDate", "Planowana data dostawy");
            mappings.put("subcontractor", "Podwykonawca");

            ew.setHeaders(headers);
            ew.setHeadersMapping(mappings);

            String name = "export.xlsx";
            // Headers and content type are set before the stream is written, because the response
            // headers are committed once the body starts.
            resp.setHeader("Content-Disposition",
                    "attachment; filename=\"" + name + "\"");
            resp.setContentType("application/ms-excel");

            ew.generateExcel(data, resp.getOutputStream());

            resp.getOutputStream().flush();
        }catch(Exception e){
            // Export errors are only logged, so the client may get a partial or empty file.
            log.error("bład poczas eksportu do excela",e);            
        }
        
        
       
    }
    
    /**
     * An empty or null address gives "". Otherwise the text is read as a Long city id and the
     * City's code, name, street and number are joined with spaces, so parts "A", "B", "C" and "D"
     * give "A B C D". Non-numeric text throws NumberFormatException.
     */
    private Object buildAddress(String address) {
        if(StringUtils.isEmpty(address)) {
            return "";
        }
        
        Long cityId = Long.valueOf(address);
        // CityService is fetched from the application context on each call.
        CityService cs = (CityService) ContextHolder.getInstance().getBean(CityService.class);
        City c =  cs.get(cityId);
        
        StringBuilder sb = new StringBuilder();
        sb.append(c.getCode());
        sb.append(" ");
        sb.append(c.getName());
        sb.append(" ");
        sb.append(c.getStreet());
        sb.append(" ");
        sb.append(c.getNumber());
        
        return sb.toString();
    }
        
}
