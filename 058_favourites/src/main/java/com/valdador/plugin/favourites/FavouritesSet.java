/*
 * Maps a user's favourites set to fav_set; the set owns its elements, which persist, delete and
 * load with it.
 */
package com.valdador.plugin.favourites;

import com.valdador.pwfl.administration.user.User;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.util.LinkedHashSet;
import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A user's named set of favourites, in the order of their positions.
 */
@Entity
@Table(name = "fav_set")
@Getter
@Setter
@NoArgsConstructor
public class FavouritesSet {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String name;

	private String description;

	/**
	 * Every set must have an owning user, joined through user_id.
	 */
	@ManyToOne(optional = false)
	@JoinColumn(name = "user_id")
	private User user;

	/**
	 * FavouriteElement.set is the owning side, so an added element must point back to this set; an
	 * element removed here is deleted. Elements load eagerly, and the LinkedHashSet keeps their
	 * position order.
	 */
	@OneToMany(mappedBy = "set", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@OrderBy("position")
	private Set<FavouriteElement> elements = new LinkedHashSet<>();

	/**
	 * The id stays null until the database assigns it, and the set starts with no elements.
	 */
	public FavouritesSet(String name, String description, User user) {
		this.name = name;
		this.description = description;
		this.user = user;
	}
}
