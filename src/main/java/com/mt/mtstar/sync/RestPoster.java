/*
 * Posts sync payloads to a URL through a Spring RestTemplate, gzip-compressing either one bean or
 * a batch wrapped with its batch IDs, and reads the reply as a JsonResultBean.
 */
package com.mt.mtstar.sync;

import com.mt.mtstar.common.util.GzipUtils;
import com.mt.mtstar.domain.sync.ContentBean;
import com.mt.mtstar.domain.sync.SyncBean;
import com.mt.mtstar.domain.sync.SyncRequestParamBean;
import com.mt.mtstar.domain.view.JsonResultBean;

import java.io.IOException;
import java.util.List;

import org.springframework.web.client.RestTemplate;

public class RestPoster<S extends SyncBean>
{
	private RestTemplate restTemplate;
	
	public RestPoster(RestTemplate restTemplate)
	{
		this.restTemplate = restTemplate;
	}
	
	/**
	 * Compression runs before the request, so an IOException from it means nothing was sent.
	 */
	public JsonResultBean post(String url, List<String> batchIdList, List<S> beanList) throws IOException
	{
		ContentBean<S> content = new ContentBean<S>(batchIdList, beanList);
        SyncRequestParamBean param = new SyncRequestParamBean(GzipUtils.compressObject(content));
        
        // With RestTemplate's default error handler, a 4xx or 5xx reply throws instead of
        // returning.
        return restTemplate.postForObject(url, param, JsonResultBean.class);
	}

    /**
     * The bean is compressed as is, with no ContentBean wrapper or batch IDs.
     */
    public JsonResultBean post(String url, S bean) throws IOException
    {
        SyncRequestParamBean param = new SyncRequestParamBean(GzipUtils.compressObject(bean));
        
        return restTemplate.postForObject(url, param, JsonResultBean.class);
    }
	
	public RestTemplate getRestTemplate()
	{
		return restTemplate;
	}

	public void setRestTemplate(RestTemplate restTemplate)
	{
		this.restTemplate = restTemplate;
	}

}
