/*
 * Answers a check request from a one-day in-memory cache, loading any miss through checkProcedure.
 * The loader prefers the local flat-file store when an index exists for the requested date. It
 * hashes the date, NIP and NRB and looks the hash up, then tries masked variants of the NRB, and
 * falls back to the online engine when nothing matches or the lookup throws. Successful results
 * are saved through vendorCheckerService, and both cache hits and database answers are written to
 * the vendor log.
 */
package com.valdador.plugin.vendor.checker.services;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.valdador.plugin.vendor.checker.engine.CheckOnlineEngine;
import com.valdador.plugin.vendor.checker.entity.FlatFileHashEntity;
import com.valdador.plugin.vendor.checker.entity.FlatFileMaskEntity;
import com.valdador.plugin.vendor.checker.enums.ApiMethod;
import com.valdador.plugin.vendor.checker.enums.CheckMessageResponse;
import com.valdador.plugin.vendor.checker.enums.VendorSource;
import com.valdador.plugin.vendor.checker.exception.ResponseException;
import com.valdador.plugin.vendor.checker.schemas.EntityCheck;
import com.valdador.plugin.vendor.checker.schemas.EntityCheckResponse;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CheckServiceImpl implements CheckService{

	private static final Logger log = LoggerFactory.getLogger(CheckServiceImpl.class);
	
	@Autowired
	private VendorCheckerService vendorCheckerService;

	@Autowired
	private CheckOnlineEngine checkOnlineEngine;

	@Autowired
	private FlatFileHashService ffHashService;

	@Autowired
	private FlatFileMaskService ffMaskService;

	@Autowired
    private VendorLogService vendorLogService;

	@Autowired
    private FlatFileIndexService ffIndexService;

	/**
	 * Prints the date as eight digits, year then month then day with no separators; this string
	 * begins every hashed input.
	 */
	private DateTimeFormatter dtFormatter = DateTimeFormat.forPattern("yyyyMMdd");


	/**
	 * Keyed by ParamData, so its equals and hashCode decide which requests count as the same. It
	 * holds at most 8000 entries, each dropped one day after it was written. Guava does not store
	 * a failed load, so a check that threw is retried on the next call.
	 */
	private final LoadingCache<ParamData, ResponseData<EntityCheckResponse>> empCache = CacheBuilder.newBuilder()
            .maximumSize(8_000).expireAfterWrite(1, TimeUnit.DAYS)
            .build(new CacheLoader<ParamData, ResponseData<EntityCheckResponse>>() {
                @Override
                public ResponseData<EntityCheckResponse> load(ParamData param) throws Exception {
                    return checkProcedure(param);
                }
            });


	public ResponseData<EntityCheckResponse> check(ParamData param, String processId) throws ExecutionException {
		ResponseData<EntityCheckResponse> response = new ResponseData<>();
		try {
			log.debug("Get data from cache");
			// Must run before empCache.get. The get loads any missing entry, so a getIfPresent
			// made afterwards would always log a cache hit.
			logVendor(param);
			response = empCache.get(param);
			// Only successful results are persisted. A failure to save is only traced and
			// swallowed, so the caller still receives the cached response.
			if (response.getSuccess()) {
				String status = response.getMessage();
				String requestId = response.getData().getResult().getRequestId();
				try {
					vendorCheckerService.saveEntity(status, requestId, param, processId, response.getMethod());
				} catch (Exception e2) {
					log.trace("SKIP: Error to save: pm_vendor_checker");
					log.trace("Request id: " + requestId);
					log.trace("Status: " + status);
					log.trace(e2.getMessage(), e2);
					}
				}
		} 
		catch (ExecutionException e1){
			// A ResponseException from the loader becomes the message of the fresh, otherwise
			// empty response instead of propagating. Any other checked cause is logged and
			// rethrown.
			if(e1.getCause() instanceof ResponseException){
				ResponseException ex = (ResponseException) e1.getCause();
				log.info("Don 't save to cache");
				log.info(ex.getMessage());
				response.setMessage(ex.getMessage());
				return response;
			}
			log.error(e1.getMessage(), e1);
			throw e1;
		} 
		catch (Exception e2) {
			log.info(processId);
			log.error(param.toString(), e2);
			response.setMessage(e2.getMessage());
			}
		return response;
	}

	/**
	 * Writes a CACHE log entry only when param already has a cached response, using that
	 * response's message as the status.
	 */
	private void logVendor(ParamData param){
        ResponseData<EntityCheckResponse> response = empCache.getIfPresent(param);
        if(response!=null){
            String info = buildInfo(param);
			String status = response.getMessage();
            vendorLogService.save(DateTime.now(), status, VendorSource.CACHE, info);
        }
    }

    private String buildInfo(ParamData param){
        StringBuilder sb = new StringBuilder();
                sb.append("DATA:\t")
                .append(" NIP: ")
                .append(param.getSanitizedNIP()).append("\t")
                .append(" NRB: ")
                .append(param.getSanitizedNRB()).append("\t")
                .append(" DATE: ")
                .append(param.getDate()).append("\t");
        return sb.toString();
    }

    /**
     * Uses the database only when an index exists for the date. Any exception from checkInDB,
     * including hashing or lookup errors, is logged at debug level and the check is redone online,
     * so only online-engine exceptions reach the cache.
     */
    private ResponseData<EntityCheckResponse> checkProcedure(ParamData param) throws IOException, NoSuchAlgorithmException, ResponseException {
		if(ffIndexService.checkExist(param.getDate())){
			try {
				return checkInDB(param);
			} catch (Exception e) {
				log.debug("CheckInDB Error:\t" + e.getMessage(), e);
				log.debug("Checking Online");
				return checkOnlineEngine.check(param);
			}
		}else{
			return checkOnlineEngine.check(param);
		}
	}

	/**
	 * The NO message and NIE defaults set here are never returned. A run with no match goes
	 * online, so every response built in this method is a positive one with a random
	 * flatfile-prefixed request id.
	 */
	private ResponseData<EntityCheckResponse> checkInDB(ParamData param) throws NoSuchAlgorithmException, IOException, ExecutionException, ResponseException{
		ResponseData<EntityCheckResponse> response = new ResponseData<>();
		response.setMessage(CheckMessageResponse.NO.getMsg());
		EntityCheckResponse data = new EntityCheckResponse();
		EntityCheck result = new EntityCheck();
		result.setAccountAssigned("NIE");
		result.setRequestId("flatfile-"+UUID.randomUUID().toString());

		LocalDate jodaDate = param.getDate();
		String dateStr = dtFormatter.print(jodaDate);
		String nip = param.getSanitizedNIP();
		String nrb = param.getSanitizedNRB();

		// The key is the date, NIP and NRB joined with no separators; the whole string is trimmed
		// once inside genarateSHA512.
		String hash = genarateSHA512(dateStr + nip + nrb);

		FlatFileHashEntity finded = ffHashService.findOne(hash,jodaDate);

		// With no exact match, each mask built from the NRB is hashed in place of the NRB, and the
		// first hit gives YES_VIRTUAL and TAK. If no mask matches, or there are no masks, the
		// check goes online and no DATABASE log entry is written.
		if(finded == null){
					// SPRAWDZENIE MASEK
			List<String> masks = buildMask(nrb);

			Boolean checkOnline = true;

			for(String mask : masks){
				hash = genarateSHA512(dateStr + nip + mask);

				finded = ffHashService.findOne(hash,jodaDate);

				if(finded != null){
					response.setMessage(CheckMessageResponse.YES_VIRTUAL.getMsg());
					result.setAccountAssigned("TAK");
					checkOnline = false;
					break;
				}
			}
			if(checkOnline){
				return checkOnlineEngine.check(param);
			}
		}else{
			response.setMessage(CheckMessageResponse.YES.getMsg());
			result.setAccountAssigned("TAK");
		}
		data.setResult(result);
		response.setData(data);
		response.setMethod(ApiMethod.FLAT_FILE);
		response.setSuccess(true);

		String info = buildInfo(param);
        vendorLogService.save(DateTime.now(), response.getMessage(), VendorSource.DATABASE, info);		

		return response;
	}

	/**
	 * Uses the eight characters at indexes 2 through 9 of nrb as the bank key, so nrb needs at
	 * least 10 characters. For each stored mask, a Y keeps the nrb character at that index and any
	 * other character is copied from the mask. For example, a mask starting YY0 over an nrb
	 * starting 987 gives 980. No masks for the key yields an empty list.
	 */
	private List<String> buildMask(String nrb){
		List<String> result = new ArrayList<>();
		String bankNumber = nrb.substring(2,10);
		List<FlatFileMaskEntity> mask = ffMaskService.find(bankNumber);
		log.debug("BankNumber:\t"+bankNumber);

		if(!mask.isEmpty()){
			for(FlatFileMaskEntity flatFileMaskEntity : mask){
				String bankMask = flatFileMaskEntity.getMask();
				StringBuilder sb = new StringBuilder();
				for(int indexChar = 0; indexChar < bankMask.length(); indexChar++){
					if(bankMask.charAt(indexChar) == 'Y'){
						sb.append(nrb.charAt(indexChar));
					}else{
						sb.append(bankMask.charAt(indexChar));
					}
				}
				log.debug("NRB:\t"+nrb);
				log.debug("MASK:\t"+bankMask);
				log.debug("BUILD MASK:\t"+sb.toString());
				result.add(sb.toString());
			}
		}
		return result;
	}

	 /**
     * Metoda generowania hasha 5000-krotnego
     * @param stringToHash
     * @return
     * @throws NoSuchAlgorithmException
     */
    private String genarateSHA512(String stringToHash) throws NoSuchAlgorithmException {
        // Applies SHA-512 5000 times, and each round hashes the UTF-8 bytes of the previous
        // round's lowercase hex string, not the raw digest. The result is 128 hex characters.
        // Changing the round count, the trim or the encoding changes every key passed to findOne.
        String tempHash = stringToHash.trim();
        log.debug("toSHA-512:\t" + tempHash);
        
        // Each call to digest resets md, so one instance serves all rounds.
        MessageDigest md = MessageDigest.getInstance("SHA-512");

        int numberOfTransformations = 5000;

        for (int transformationNr = 0; transformationNr < numberOfTransformations; transformationNr++) {
            byte[] bytes = md.digest(tempHash.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so a
                // byte 0x0a becomes 0a rather than a.
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            tempHash = sb.toString();
        }
        
        log.debug("Hash:\t" + tempHash);

        return tempHash;
    }

	
}
