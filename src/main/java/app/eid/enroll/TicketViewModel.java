package app.eid.enroll;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixnolin.faceet.eid.business.models.network.GenerateTicketRequestDto;
import com.ixnolin.faceet.eid.business.models.network.ValidateTicketAndShahkarRequestDto;

import java.util.Objects;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * ViewModel for ticket management.
 * <p>
 * The sequence is:
 * </p>
 * <ol>
 *   <li>{@link #generateTicket()} — requests a new ticket</li>
 *   <li>{@link #validateTicketAndShahkar(String)} — validates the ticket together
 *       with the Shahkar identity check</li>
 * </ol>
 */
public final class TicketViewModel extends AndroidViewModel {

    /**
     * ValidateCountdownTimer writes countdownSeconds, and ValidateTicketObserver writes
     * verificationStatus.
     */
    public final MutableLiveData countdownSeconds;
    public final MutableLiveData ticketResult;
    public final MutableLiveData verificationStatus;

    public final EidLiveDataHolder store;
    public final SessionLiveDataHolder ticketRepository;

    public ValidateCountdownTimer timer;

    public TicketViewModel(Application application) {
        super(application);
        countdownSeconds = new MutableLiveData();
        ticketResult = new MutableLiveData();
        verificationStatus = new MutableLiveData();

        store = EidLiveDataHolder.getInstance();
        ticketRepository = SessionLiveDataHolder.getInstance();
    }

    /**
     * Requests a ticket.
     * <p>
     * The national code is read from {@link EidLiveDataHolder} and the mobile number
     * from {@link SessionLiveDataHolder}.
     * </p>
     */
    public final void generateTicket() {
        final EidApiClient apiClient = EidApiClient.getInstance();
        // This needs the identity result and the mobile number to be set already. Either missing
        // throws NullPointerException.
        ViewState resultState = (ViewState) store.registerLiveData.getValue();
        Objects.requireNonNull(resultState);
        String nationalCode = ((UserIdentity) resultState.data).getNationalCode();
        TokenHolder tokenHolder = (TokenHolder) ticketRepository.liveData.getValue();
        Objects.requireNonNull(tokenHolder);
        String mobileNumber = tokenHolder.mobileNumber;
        GenerateTicketRequestDto request = new GenerateTicketRequestDto(nationalCode, mobileNumber);
        apiClient.api.generateTicket(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TicketObserver(TicketViewModel.this));
    }

    /**
     * Validates the ticket and performs Shahkar identity matching in a single call.
     * <p>
     * The mobile number is read from {@link SessionLiveDataHolder}.
     * </p>
     *
     * @param ticketValue the ticket string entered by the user
     */
    public final void validateTicketAndShahkar(final String ticketValue) {
        final EidApiClient apiClient = EidApiClient.getInstance();
        final ViewState resultState = (ViewState) store.registerLiveData.getValue();
        Objects.requireNonNull(resultState);
        final String nationalCode = ((UserIdentity) resultState.data).getNationalCode();
        final TokenHolder tokenHolder = (TokenHolder) ticketRepository.liveData.getValue();
        Objects.requireNonNull(tokenHolder);
        final String mobileNumber = tokenHolder.mobileNumber;
        // Argument order is national code, mobile number, ticket.
        final ValidateTicketAndShahkarRequestDto request = new ValidateTicketAndShahkarRequestDto(nationalCode, mobileNumber, ticketValue);
        apiClient.api.validateTicketAndShahkar(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ValidateTicketObserver(TicketViewModel.this));
    }
}
