/*
 * Fluent form validation: field() registers a ValidationObject and makes it the current target,
 * and each following check tests that object's value at once and appends an error message to it on
 * failure. A validate overload then gathers every registered object that has errors into a
 * ValidationErrors and calls the error or success listener. field() must be called before any
 * check, because checks read the current object. Errors are never cleared, so calling validate
 * again gives the same result; ValidationErrors.showErrors pushes the messages into each object's
 * TextInputLayout.
 */
package com.lorritor.geosearch.helpers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.lorritor.geosearch.R;
import com.lorritor.geosearch.applications.GeoSearchApplication;

import java.util.ArrayList;

public class ValidationHelper
{
	private ArrayList<ValidationObject> objects;
	/**
	 * The object the check methods act on; each field() call replaces it, while objects keeps them
	 * all.
	 */
	private ValidationObject object;

	public ValidationHelper()
	{
		objects = new ArrayList<>();
	}

	private static final String TAG = "ValidationHelper ";

	public static ValidationHelper init()
	{
		return new ValidationHelper();
	}

	public ValidationHelper field(ValidationObject object)
	{
		this.object = object;
		objects.add(object);
		return this;
	}

	/**
	 * Requires the exact length: with maxLength 10, "12345" fails and "1234567890" passes; an
	 * empty string passes, leaving emptiness to validateNotNull.
	 */
	public ValidationHelper validateLength(int maxLength, String message)
	{
		Object field = object.getField();

		if(field != null && field instanceof String)
		{
			String str = (String) field;

			if(str.length() > 0)
			{
				if(str.length() != maxLength)
				{
					object.addError(message);
				}
			}
		}

		return this;
	}

	/**
	 * Uses String.equals, so an argument that is not a String never matches and adds the error;
	 * field values that are not Strings are not checked.
	 */
	public ValidationHelper validateEquals(Object obj, String message)
	{
		Object field = object.getField();

		if(field != null && field instanceof String)
		{
			String str = (String) field;
			if(!str.equals(obj))
			{
				object.addError(message);
			}
		}

		return this;
	}

	public ValidationHelper validateNotEquals(Object obj, String message)
	{
		Object field = object.getField();

		if(field != null && field instanceof String)
		{
			String str = (String) field;

			if(str.equals(obj))
			{
				object.addError(message);
			}
		}

		return this;
	}

	/**
	 * Empty strings pass; only a non-empty value longer than length adds the error.
	 */
	public ValidationHelper validateMax(int length, String message)
	{
		Object field = object.getField();

		if(field != null && field instanceof String)
		{
			String str = (String) field;

			if(str.length() > 0)
			{
				if(str.length() > length)
				{
					object.addError(message);
				}
			}
		}

		return this;
	}

	/**
	 * matches needs the whole string to fit the expression, e.g. "[0-9]+" rejects "12a"; empty
	 * strings are not checked.
	 */
	public ValidationHelper validateFormat(String expression, String message)
	{
		Object field = object.getField();

		if(field != null && field instanceof String)
		{
			String str = (String) field;

			if(str.length() > 0)
			{
				if(!str.matches(expression))
				{
					object.addError(message);
				}
			}
		}

		return this;
	}

	public ValidationHelper validateNumbers(String message)
	{
		return validateFormat("[0-9]+", message);
	}

	/**
	 * Fails on null and on an empty string; values of other types always pass.
	 */
	public ValidationHelper validateNotNull(String message)
	{
		Object field = object.getField();

		if(field == null)
		{
			object.addError(message);
		}
		else
		{
			if(field instanceof String)
			{
				String str = (String) field;
				if(str.length() == 0)
				{
					object.addError(message);
				}
			}
		}

		return this;
	}

	/**
	 * Each failing check adds its own message, so "" collects only the missing-phone error, "12ab"
	 * gets both the length and the format errors, and "1234567890" passes.
	 */
	public ValidationHelper validatePhone(Context context)
	{
		return this
				.validateLength(10, context.getResources().getString(R.string.phone_length_error))
				.validateNumbers(context.getResources().getString(R.string.phone_format_error))
				.validateNotNull(context.getResources().getString(R.string.no_phone_error));
	}

	/**
	 * The validator receives the raw field value, null included; a null validator skips the check.
	 */
	public ValidationHelper customValidation(Validator validator, String errorMessage)
	{
		if(validator != null)
		{
			if(!validator.validate(object.getField()))
			{
				object.addError(errorMessage);
			}
		}

		return this;
	}

	public void validate(ValidationListener listener)
	{
		if(listener != null)
		{
			ValidationErrors validationErrors = getValidationErrors();

			if(validationErrors.hasErrors())
			{
				listener.onError(validationErrors);
			}
			else
			{
				listener.onSuccess();
			}
		}
	}

	public void validate(ValidationSuccessListener validationSuccessListener)
	{
		if(validationSuccessListener != null)
		{
			ValidationErrors validationErrors = getValidationErrors();

			if(!validationErrors.hasErrors())
			{
				validationSuccessListener.onSuccess();
			}
		}
	}

	/**
	 * Nothing runs when the success listener is null; otherwise the error listener is called on
	 * failure and must then be non-null.
	 */
	public void validate(ValidationSuccessListener validationSuccessListener, ValidationErrorListener validationErrorListener)
	{
		if(validationSuccessListener != null)
		{
			ValidationErrors validationErrors = getValidationErrors();

			if(validationErrors.hasErrors())
			{
				validationErrorListener.onError(validationErrors);
			}
			else
			{
				validationSuccessListener.onSuccess();
			}
		}
	}

	/**
	 * Wraps all registered objects, so showErrors can also reset fields that pass, and records
	 * which of them have errors.
	 */
	private ValidationErrors getValidationErrors()
	{
		ValidationErrors validationErrors = new ValidationErrors(objects);

		for(ValidationObject object : objects)
		{
			if(object.hasErrors())
			{
				validationErrors.addInvalidObject(object);
			}
		}

		return validationErrors;
	}

	/**
	 * Объект класса для валидации
	 */
	public static class ValidationObject
	{
		/**
		 * Объект для валидации
		 */
		private Object field;
		/**
		 * Ошибки валидации
		 */
		private ArrayList<String> errors;
		/**
		 * Ключ объекта для валидации
		 */
		private String key;
		/**
		 * Инпутлейаут объекта для валидации (для отображения ошибок валидации)
		 */
		private TextInputLayout layout;
		/**
		 * Едиттекст, отвечающий за ввод инпута
		 */
		private EditText mEditText;

		public ValidationObject(Object field, String key)
		{
			this(field, key, null, null);
		}

		public ValidationObject(Object field, String key, TextInputLayout layout, EditText editText)
		{
			this.field = field;
			this.key = key;
			errors = new ArrayList<>();
			this.layout = layout;
			this.mEditText = editText;
		}

		public Object getField()
		{
			return field;
		}

		public String getKey()
		{
			return key;
		}

		public ArrayList<String> getErrors()
		{
			return errors;
		}

		public void addError(String error)
		{
			errors.add(error);
		}

		public boolean hasErrors()
		{
			return errors.size() > 0;
		}

		/**
		 * Joins messages with newlines and no trailing one, e.g. two errors "a" and "b" give
		 * "a\nb".
		 */
		public String getFullError()
		{
			StringBuilder stringBuilder = new StringBuilder();

			for(int i = 0; i < errors.size(); i++)
			{
				stringBuilder.append(errors.get(i));

				if(i < errors.size() - 1)
				{
					stringBuilder.append("\n");
				}
			}

			return stringBuilder.toString();
		}

		/**
		 * Отобразить (установить) ошибки для инпута
		 */
		public void showError()
		{
			if(layout != null)
			{
				layout.setError(getFullError());
				// With no errors this sets an empty text and disables the error, clearing an
				// earlier message; the red tint below is only ever applied here, not removed.
				layout.setErrorEnabled(errors.size() > 0);
				// заменить цвет фона едиттекста на красный, только при ошибках
				if(mEditText != null && errors.size() > 0)
				{
					layout.setHintTextAppearance(R.style.TextInputStyleRed);
					mEditText.getBackground().setColorFilter(new PorterDuffColorFilter(GeoSearchApplication.getC(R.color.red), PorterDuff.Mode.SRC_ATOP));
				}
			}
		}
	}

	/***
	 * Класс, содержащий данные об ошибках для каждого невалидного объекта
	 */
	public static class ValidationErrors
	{
		private ArrayList<ValidationObject> invalidObjects;
		private ArrayList<ValidationObject> objects;

		public ValidationErrors(ArrayList<ValidationObject> objects)
		{
			this.objects = objects;
			invalidObjects = new ArrayList<>();
		}

		public void addInvalidObject(ValidationObject object)
		{
			invalidObjects.add(object);
		}

		public boolean hasErrors()
		{
			return invalidObjects.size() > 0;
		}

		public String getFullError()
		{
			StringBuilder stringBuilder = new StringBuilder();

			for(int i = 0; i < invalidObjects.size(); i++)
			{
				stringBuilder.append(invalidObjects.get(i).getFullError());

				if(i < invalidObjects.size() - 1)
				{
					stringBuilder.append("\n");
				}
			}

			return stringBuilder.toString();
		}

		/**
		 * Goes over every registered object rather than only invalid ones, so fields that now pass
		 * have their shown error cleared.
		 */
		public void showErrors()
		{
			for(ValidationObject object : objects)
			{
				object.showError();
			}
		}

		public ArrayList<ValidationObject> getInvalidObjects()
		{
			return invalidObjects;
		}
	}

	/**
	 * Интерфейс для слушателя события валидации
	 */
	public interface ValidationListener
	{
		void onError(ValidationErrors errors);

		void onSuccess();
	}

	/**
	 * Интерфейс для слушателя события валидации
	 */
	public interface ValidationSuccessListener
	{
		void onSuccess();
	}

	/**
	 * Интерфейс для слушателя события валидации
	 */
	public interface ValidationErrorListener
	{
		void onError(ValidationErrors errors);
	}

	/**
	 * Rule for customValidation: return true when the value is acceptable.
	 */
	public interface Validator
	{
		boolean validate(Object object);
	}
}
