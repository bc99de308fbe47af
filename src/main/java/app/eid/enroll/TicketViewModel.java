package app.eid.enroll;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.u_2;

import com.ixnolin.faceet.eid.business.models.network.GenerateTicketRequestDto;
import com.ixnolin.faceet.eid.business.models.network.ValidateTicketAndShahkarRequestDto;

import java.util.Objects;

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
    public final u_2 countdownSeconds;
    public final u_2 ticketResult;
    public final u_2 verificationStatus;

    public final EidLiveDataHolder store;
    public final SessionLiveDataHolder ticketRepository;

    public ValidateCountdownTimer timer;

    public TicketViewModel(Application application) {
        super(application);
        countdownSeconds = new u_2();
        ticketResult = new u_2();
        verificationStatus = new u_2();

        store = EidLiveDataHolder.getInstance();
        ticketRepository = SessionLiveDataHolder.getInstance();
    }

    /**
     * Requests a ticket.
     * <p>
     * The national code is read from {@link EidLiveDataHolder} and the token from
     * the enroll token.
     * </p>
     */
    public final void generateTicket() {
        final EidApiClient eidApiProvider = EidApiClient.getInstance();
        // This needs the identity result and the enroll token to be set already. Either missing
        // throws NullPointerException.
        ViewState resultState = (ViewState) store.resultLiveData.f();
        Objects.requireNonNull(resultState);
        String nationalCode = ((UserIdentity) resultState.data).getNationalCode();
        TokenHolder tokenHolder = (TokenHolder) ticketRepository.enrollToken.f();
        Objects.requireNonNull(tokenHolder);
        String token = tokenHolder.token;
        GenerateTicketRequestDto request = new GenerateTicketRequestDto(nationalCode, token);
        eidApiProvider.api.generateTicket(request)
                .v(pv.a_2.a())
                .a(new TicketObserver(TicketViewModel.this));
    }

    /**
     * Validates the ticket and performs Shahkar identity matching in a single call.
     * <p>
     * The token is read from the enroll token.
     * </p>
     *
     * @param ticketValue the ticket string entered by the user
     */
    public final void validateTicketAndShahkar(final String ticketValue) {
        final EidApiClient eidApiProvider = EidApiClient.getInstance();
        final ViewState resultState = (ViewState) store.resultLiveData.f();
        Objects.requireNonNull(resultState);
        final String nationalCode = ((UserIdentity) resultState.data).getNationalCode();
        final TokenHolder tokenHolder = (TokenHolder) ticketRepository.enrollToken.f();
        Objects.requireNonNull(tokenHolder);
        // Despite the name, this is the enroll token. It is passed as the second request argument.
        final String resultType = tokenHolder.token;
        // Argument order is national code, token, ticket.
        final ValidateTicketAndShahkarRequestDto request = new ValidateTicketAndShahkarRequestDto(nationalCode, resultType, ticketValue);
        eidApiProvider.api.validateTicketAndShahkar(request)
                .v(pv.a_2.a())
                .a(new ValidateTicketObserver(TicketViewModel.this));
    }
}
