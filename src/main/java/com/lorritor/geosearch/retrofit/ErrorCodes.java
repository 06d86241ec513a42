package com.lorritor.geosearch.retrofit;

public class ErrorCodes {
    //HTTP codes
    public static final int SESSION_NOT_AUTHORIZED = 401;
    public static final int INTERNAL_SERVER_ERROR_CODE = 500;
    public static final int GGNS_LOGIN_ACCEPTED = 202;
    public static final int PAYMENT_REQUIRED_CODE = 402;
    public static final int FORBIDDEN_CODE = 403;
    public static final int GGNS_LOGIN_NOT_IN_OPSOS = 403;
    public static final int SERVICE_NOT_ACCESSIBLE = 403;
    public static final int BAD_REQUEST_CODE = 400;
    
    //JSONRPC errors
    public static final int JSONRPC_CRITICAL_ERROR = -31000; //Internal system critical exception
    public static final int JSONRPC_DATABASE_ERROR = -31001; //Internal database error
    public static final int JSONRPC_METHOD_NOT_ACCESSIBLE = -31002; //This method is not available for current user
	public static final int JSONRPC_MSISDN_FORMAT = -31004; //MSISDN format error
    public static final int JSONRPC_DATE_FORMAT_ERROR = -31005; //Date format error
	public static final int JSONRPC_USER_ALREADY_INVITED = -31007; //The user with such MSISDN is already invited
    public static final int JSONRPC_INVALID_NAME = -31010; //Invalid characters in parameters or low length
	public static final int JSONRPC_WRONG_USER_OPERATOR = -31013; //Activation failed because a wrong operator of called user
	public static final int JSONRPC_FAILED = -31011; //Failed service disconnection: failed for all users of the service
    public static final int JSONRPC_EMPTY = -31012; //Failed list method: the result is empty
    public static final int JSONRPC_INVALID_REQUEST_ERROR = -32600;
    public static final int JSONRPC_NO_METHOD_ERROR = -32601;
    public static final int JSONRPC_WRONG_PARAMETERS = -32602; //Method was invoked with invalid/missing parameters
    public static final int JSONRPC_INTERNAL_ERROR = -32603;
    public static final int JSONRPC_SERVER_PARSE_ERROR = -32700;
    public static final int JSONRPC_SERVER_ERROR_1 = -32000;
    public static final int JSONRPC_SERVER_ERROR_2 = -32099;
    public static final int JSONRPC_USER_ALREADY_EXISTS = -31015; //User already exists
    public static final int SERVICE_DISCONNET_FAILED = -31011;
    public static final int SERVICE_NOT_CONNECTED_WHILE_DISCONNECTING = -31007;
    public static final int SERVICE_DISABLED_ERROR = -31017;
    public static final int SERVICE_BLOCKED_ERROR = -31009;
    public static final int USER_ALREADY_REGISTERED = -31007;
    
    //For unknown Retrofit failure
    public static final int RETROFIT_FAILURE = -111111111;
}
